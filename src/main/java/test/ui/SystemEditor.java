package test.ui;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * The text editor of the project's system declaration (*.system files).
 */
public class SystemEditor extends TextEditor {
}
