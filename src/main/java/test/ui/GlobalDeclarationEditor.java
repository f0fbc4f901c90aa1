package test.ui;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * The text editor of the project's global declarations (*.declaration files).
 */
public class GlobalDeclarationEditor extends TextEditor {
}
