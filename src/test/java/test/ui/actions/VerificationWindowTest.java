/*
 * Opens a fresh DiagramEditor for every scenario, on a project folder that holds one model and the
 * demo.mtl property file, and reaches the window through the editor's real context menu. A
 * repeating display timer answers modal message dialogs, records their texts in messages and
 * presses the button named by answer. Each test opens static mocks of PlatformUI and
 * ResourcesPlugin and closes them afterwards.
 */
package test.ui.actions;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;

import test.ui.DiagramEditor;

/**
 * Drives the Verification window as a user does: the workbench is mocked, DiagramEditor, its
 * context menu and the window's widgets are real. The working directory is stubs/, whose
 * ctav/ctav.exe is the checker's stand-in.
 */
class VerificationWindowTest {

	static final String PROPERTIES = "//This property file saved for CTAV \n\n/*\nfirst\n*/\nA[] not deadlock\n\n"
			+ "/*\nsecond\n*/\nE<> P.done\n\n";

	static Display display;
	/** The answer to the next question (OK to other messages), and the messages shown so far. */
	static String answer = "No";
	static List<String> messages = new ArrayList<String>();

	@TempDir
	Path tmp;
	Path project;
	IWorkbench workbench;
	MockedStatic<PlatformUI> platformUI;
	MockedStatic<ResourcesPlugin> resourcesPlugin;
	DiagramEditor editor;

	@BeforeAll
	static void startDisplay() {
		// Schedules the first poll; from then on, each poll schedules the next one.
		display = Display.getDefault();
		display.timerExec(50, VerificationWindowTest::answerDialogs);
	}

	/** Answers every open message dialog with the chosen button, noting its message. */
	static void answerDialogs() {
		// Rescheduled before anything else, so polling goes on every 50 ms even when a dialog is
		// answered and the method returns early.
		display.timerExec(50, VerificationWindowTest::answerDialogs);
		for (Shell s : display.getShells())
			if (s.getData() instanceof MessageDialog && s.isVisible()) {
				// The dialog's image label has no text, so only the message itself is recorded.
				for (Widget w : widgets(s, Label.class))
					if (!((Label) w).getText().isEmpty())
						messages.add(((Label) w).getText());
				// The & mnemonic marker is removed before matching. With answer No, a Yes/No
				// question gets No and an information dialog gets OK.
				for (Widget b : widgets(s, Button.class))
					if (((Button) b).getText().replace("&", "").matches(answer + "|OK")) {
						b.notifyListeners(SWT.Selection, new Event());
						// Only one dialog is answered per poll, because the click closes it.
						return;
					}
			}
	}

	@BeforeEach
	void openEditor() throws Exception {
		// The folder name contains a space, so every path built under it contains one too.
		project = Files.createDirectories(tmp.resolve("my workspace").resolve("demo"));
		Files.writeString(project.resolve("demo.declaration"), "clock x;");
		Files.writeString(project.resolve("p.diagram"), "<template><name>P</name></template>\n");
		Files.writeString(project.resolve("demo.system"), "system P;");
		Files.writeString(project.resolve("demo.mtl"), PROPERTIES);

		// Deep stubs let the chain file.getProject().getLocation() be stubbed in one line,
		// pointing it at the temporary project.
		IFile file = mock(IFile.class, RETURNS_DEEP_STUBS);
		when(file.getName()).thenReturn("p.diagram");
		when(file.getProject().getLocation()).thenReturn(new org.eclipse.core.runtime.Path(project.toString()));
		IFileEditorInput input = mock(IFileEditorInput.class);
		when(input.getFile()).thenReturn(file);
		when(input.getName()).thenReturn("p.diagram");
		editor = new DiagramEditor();
		editor.init(mock(IEditorSite.class, RETURNS_DEEP_STUBS), input);
		editor.createPartControl(new Shell(display));

		workbench = mock(IWorkbench.class, RETURNS_DEEP_STUBS);
		IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
		IEditorPart dirty = mock(IEditorPart.class);
		when(dirty.isDirty()).thenReturn(true);
		when(page.getEditors()).thenReturn(new IEditorPart[] { editor, dirty });
		when(page.getActiveEditor()).thenReturn(editor);
		platformUI = mockStatic(PlatformUI.class);
		platformUI.when(PlatformUI::getWorkbench).thenReturn(workbench);
		IWorkspace workspace = mock(IWorkspace.class, RETURNS_DEEP_STUBS);
		// Any project lookup answers demo, the name shared by the folder, demo.mtl and the
		// demo.xml that the window writes.
		when(workspace.getRoot().getProject(anyString()).getName()).thenReturn("demo");
		resourcesPlugin = mockStatic(ResourcesPlugin.class);
		resourcesPlugin.when(ResourcesPlugin::getWorkspace).thenReturn(workspace);
		messages.clear();
	}

	@AfterEach
	void closeAll() {
		answer = "No";
		// Disposing every shell, the Verification window included, keeps shell(title) from finding
		// a window left over from an earlier test.
		for (Shell s : display.getShells())
			s.dispose();
		editor.dispose();
		// Static mocks must be closed, or the next mockStatic of the same class on this thread
		// fails.
		platformUI.close();
		resourcesPlugin.close();
	}

	/**
	 * Searches the widget tree below parent depth-first, listing each match before the matches
	 * inside it.
	 */
	static List<Widget> widgets(Composite parent, Class<?> type) {
		List<Widget> found = new ArrayList<Widget>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c))
				found.add(c);
			if (c instanceof Composite)
				found.addAll(widgets((Composite) c, type));
		}
		return found;
	}

	static Shell shell(String title) {
		for (Shell s : display.getShells())
			if (s.getText().equals(title))
				return s;
		return null;
	}

	/**
	 * Sends a Selection event the way a press would, without changing a radio button's selection;
	 * fails the test if no button has this trimmed text.
	 */
	static void click(Shell shell, String text) {
		for (Widget b : widgets(shell, Button.class))
			if (((Button) b).getText().trim().equals(text)) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		fail("no button " + text);
	}

	/** Opens Set Parameters, picks the radio buttons with these labels and presses OK or Cancel. */
	static void setParameters(Shell window, String button, String... choices) {
		click(window, "Set Parameters");
		Shell params = shell("Setting parameters");
		for (Widget w : widgets(params, Button.class))
			if (Arrays.asList(choices).contains(((Button) w).getText().trim())) {
				// Clears every sibling in the chosen button's composite and then selects the
				// button, giving one choice per group; for example, Tarjan and LU_bounds each
				// replace their group's earlier choice.
				for (Control radio : ((Button) w).getParent().getChildren())
					((Button) radio).setSelection(false);
				((Button) w).setSelection(true);
			}
		click(params, button);
	}

	static void select(int row) {
		// setSelection sends no event, so the Selection listener is notified explicitly to make
		// the window react.
		CreateVerificationAction.getOverviewList().setSelection(row);
		CreateVerificationAction.getOverviewList().notifyListeners(SWT.Selection, new Event());
	}

	MenuItem verificationItem() {
		Menu menu = ((GraphicalViewer) editor.getAdapter(GraphicalViewer.class)).getControl().getMenu();
		// The Show event makes the menu manager rebuild its items through buildContextMenu, so the
		// item reflects the current selection.
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems())
			if (item.getText().equals("Verification"))
				return item;
		return null;
	}

	/** Right-click the diagram, choose Verification. */
	Shell openWindow() {
		// Firing Selection on the item runs the action, which opens the window titled
		// Verification.
		verificationItem().notifyListeners(SWT.Selection, new Event());
		return shell("Verification");
	}

	static List<String> results() {
		return Arrays.asList(CreateVerificationAction.getResultList().getItems());
	}

	static List<String> rows() {
		return Arrays.asList(CreateVerificationAction.getOverviewList().getItems());
	}

	static String read(String file) throws Exception {
		return Files.readString(new File(file).toPath());
	}

	@Test
	void contextMenuOffersVerificationForTheDiagramOnly() {
		MenuItem item = verificationItem();
		assertNotNull(item);
		// With nothing selected, the viewer reports its contents, the DiagramPart, so the action
		// starts out enabled.
		assertTrue(item.isEnabled());

		GraphicalViewer viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		viewer.setSelection(new StructuredSelection(viewer.getRootEditPart()));
		assertFalse(verificationItem().isEnabled());
	}

	@Test
	void openListsThePropertiesAndWritesTheModel() throws Exception {
		Shell window = openWindow();

		assertTrue(window.getMaximized());
		verify(workbench).saveAllEditors(true);
		// Row 0 is a blank row placed ahead of the two parsed properties, and it starts out
		// selected.
		assertEquals(Arrays.asList(" ", "A[] not deadlock", "E<> P.done"), rows());
		assertEquals(0, CreateVerificationAction.getOverviewList().getSelectionIndex());
		String xml = read(project.resolve("demo.xml").toString());
		assertTrue(xml.contains("<template><name>P</name></template>"), xml);
		assertTrue(xml.contains("<system>system P;"), xml);
		// temp.mtl holds the selected row's query, here the blank row's single space, followed by
		// a newline.
		assertEquals(" \n", read("temp.mtl"));
	}

	@Test
	void selectShowsThePropertyAndWritesTempQuery() throws Exception {
		openWindow();
		select(2);

		assertEquals("E<> P.done", CreateVerificationAction.getQueryFileEditor().getText());
		assertEquals("second", CreateVerificationAction.getCommentEditor().getText());
		assertEquals("E<> P.done\n", read("temp.mtl"));
	}

	@Test
	void typingAQueryChangesTheSelectedRow() {
		openWindow();
		select(1);
		CreateVerificationAction.getQueryFileEditor().setText("A[] x < 5");

		assertEquals(Arrays.asList(" ", "A[] x < 5", "E<> P.done"), rows());
	}

	@Test
	void insertAddsABlankRowAboveTheSelection() {
		Shell window = openWindow();
		select(2);
		click(window, "Insert");

		// The blank row is inserted at the selected index and takes the selection, so the old row
		// 2 moves to row 3.
		assertEquals(Arrays.asList(" ", "A[] not deadlock", " ", "E<> P.done"), rows());
		assertEquals(2, CreateVerificationAction.getOverviewList().getSelectionIndex());
	}

	@Test
	void anEditedQueryStaysWhenItsRowIsSelectedAgain() {
		Shell window = openWindow();
		select(1);
		CreateVerificationAction.getQueryFileEditor().setText("A[] x < 5");
		select(2);
		select(1);
		assertEquals(Arrays.asList(" ", "A[] x < 5", "E<> P.done"), rows());
		// Closing the window asks the unsaved-edits question, which the timer answers with No.
		window.close();

		assertEquals(Arrays.asList("Properties are not saved, do you want to save them?"), messages);
	}

	@Test
	void removingEveryRowLeavesTheBlankRow() {
		Shell window = openWindow();
		for (int i = 0; i < 3; i++)
			click(window, "Remove");

		// Three Removes against three rows still leave the blank row, and that row stays selected.
		assertEquals(Arrays.asList(" "), rows());
		assertEquals(0, CreateVerificationAction.getOverviewList().getSelectionIndex());
	}

	@Test
	void removeSelectsTheRowAbove() {
		Shell window = openWindow();
		select(2);
		click(window, "Remove");

		assertEquals(Arrays.asList(" ", "A[] not deadlock"), rows());
		assertEquals(1, CreateVerificationAction.getOverviewList().getSelectionIndex());
	}

	@Test
	void savedPropertiesAreListedAgainOnReopen() throws Exception {
		Shell window = openWindow();
		select(2);
		CreateVerificationAction.getQueryFileEditor().setText("E<> P.end");
		// Insert puts a blank row at index 2, above E<> P.end. After saving and reopening, the
		// edited property is row 3 and keeps its comment.
		click(window, "Insert");
		click(window, "Save Properties");
		// dispose sends no close event, so no save question is asked, and the empty messages shows
		// that Save Properties raised no message.
		window.dispose();

		openWindow();
		assertEquals(Arrays.asList(" ", "A[] not deadlock", " ", "E<> P.end"), rows());
		select(3);
		assertEquals("second", CreateVerificationAction.getCommentEditor().getText());
		assertTrue(messages.isEmpty(), messages.toString());
	}

	@Test
	void saveAsWritesTheSameTextToTheChosenFile() throws Exception {
		Shell window = openWindow();
		// Every FileDialog constructed inside the try is a mock whose open returns copy.mtl in the
		// temporary folder.
		try (MockedConstruction<FileDialog> dialogs = mockConstruction(FileDialog.class, (fd, context) -> {
			when(fd.open()).thenReturn(tmp.resolve("copy.mtl").toString());
			when(fd.getFilterPath()).thenReturn(tmp.toString());
			when(fd.getFileName()).thenReturn("copy.mtl");
		})) {
			click(window, "Save Properties As");
		}
		click(window, "Save Properties");

		// Save As followed by Save Properties must leave identical text in copy.mtl and demo.mtl.
		assertEquals(read(project.resolve("demo.mtl").toString()), read(tmp.resolve("copy.mtl").toString()));
	}

	@Test
	void cancelledSaveAsWritesNothingAndKeepsEditsUnsaved() {
		Shell window = openWindow();
		select(1);
		CreateVerificationAction.getQueryFileEditor().setText("A[] x < 5");
		// open is left unstubbed, so it returns null the way a cancelled dialog does; the name
		// Untitled lets the test check that no file was written under it.
		try (MockedConstruction<FileDialog> dialogs = mockConstruction(FileDialog.class, (fd, context) -> {
			when(fd.getFilterPath()).thenReturn(tmp.toString());
			when(fd.getFileName()).thenReturn("Untitled");
		})) {
			click(window, "Save Properties As");
		}
		window.close();

		assertFalse(tmp.resolve("Untitled").toFile().exists());
		assertEquals(Arrays.asList("Properties are not saved, do you want to save them?"), messages);
	}

	@Test
	void closingWithUnsavedEditsAsksAndSaves() throws Exception {
		Shell window = openWindow();
		select(1);
		CreateVerificationAction.getQueryFileEditor().setText("A[] x < 5");
		// The timer presses Yes, so closing the window saves the edited query into demo.mtl.
		answer = "Yes";
		window.close();

		assertTrue(messages.contains("Properties are not saved, do you want to save them?"), messages.toString());
		assertTrue(read(project.resolve("demo.mtl").toString()).contains("\nA[] x < 5\n"));
	}

	@Test
	void closingTheEditorDeletesTheTempFiles() throws Exception {
		openWindow();
		for (String f : new String[] { "temp.q", "info.txt", "error.txt" })
			Files.writeString(Path.of(f), "x");
		assertTrue(new File("temp.mtl").exists());
		editor.dispose();

		for (String f : new String[] { "temp.q", "temp.mtl", "info.txt", "error.txt" })
			assertFalse(new File(f).exists(), f);
	}

	@Test
	void checkPutsTheCheckerOutputIntoResults() {
		Shell window = openWindow();
		select(1);
		click(window, "Check");

		assertTrue(results().contains("formula: A[] not deadlock"), results().toString());
		assertTrue(results().contains("options: -a0 -e3"), results().toString());
		assertEquals(CreateVerificationAction.SEPERATOR, results().get(results().size() - 2));
		assertEquals(Arrays.asList("Model checking finished!"), messages);
	}

	@Test
	void checkReadsALongErrorStreamWhileTheCheckerRuns() throws Exception {
		// A shell script named ctav/ctav.exe under tmp writes 20000 lines to standard error before
		// echoing checked; running it needs a Unix-like shell.
		Path checker = Files.createDirectories(tmp.resolve("ctav")).resolve("ctav.exe");
		Files.writeString(checker, "#!/bin/sh\nseq 20000 >&2\necho checked\n");
		checker.toFile().setExecutable(true);
		// Presses Cancel on the progress dialog, which ends a run still going after 10 seconds so
		// the test does not block.
		Runnable cancel = () -> {
			for (Shell s : display.getShells())
				if (s.getData() instanceof ProgressMonitorDialog)
					click(s, "Cancel");
		};
		String userDir = System.getProperty("user.dir");
		Shell window = openWindow();
		// Set after the window opens and before Check, so Check sees tmp as user.dir and the
		// script is the ctav/ctav.exe below it.
		System.setProperty("user.dir", tmp.toString());
		display.timerExec(10000, cancel);
		try {
			click(window, "Check");
		} finally {
			System.setProperty("user.dir", userDir);
			display.timerExec(-1, cancel);
		}

		// Only standard output reaches the results, followed by an empty line, the separator and
		// another empty line.
		assertEquals(Arrays.asList("checked", "", CreateVerificationAction.SEPERATOR, ""), results());
	}

	@Test
	void checkOnTheBlankRowFails() {
		Shell window = openWindow();
		// Row 0, the blank row, is still selected, so Check fails and adds no results.
		click(window, "Check");

		assertEquals(Arrays.asList("Model checking failed!"), messages);
		assertTrue(results().isEmpty(), results().toString());
	}

	@Test
	void printStateSpaceSendsTheOutputToStateSpaceTxt() throws Exception {
		Shell window = openWindow();
		select(1);
		setParameters(window, "OK", "Tarjan", "LU_bounds", "Print state space");
		Files.deleteIfExists(Path.of("StateSpace.txt"));
		click(window, "Check");

		assertTrue(read("StateSpace.txt").contains("options: -a2 -e2 -s\n"), read("StateSpace.txt"));
		assertTrue(results().isEmpty(), results().toString());
		assertEquals(1, messages.size(), messages.toString());
		assertTrue(messages.get(0).startsWith("The state space is saved in "), messages.get(0));
	}

	@Test
	void cancelKeepsTheEarlierParameters() {
		Shell window = openWindow();
		select(1);
		// The choices confirmed with OK must survive a later dialog that is cancelled, and they
		// must show up in the options line.
		setParameters(window, "OK", "Dijkstra", "max_bounds");
		setParameters(window, "Cancel", "Tarjan", "LU_bounds", "Print counter example");
		click(window, "Check");

		assertTrue(results().contains("options: -a1 -e0"), results().toString());
	}

	@Test
	void doubleClickShowsEveryResultLineButTheSeparators() {
		Shell window = openWindow();
		select(1);
		click(window, "Check");
		CreateVerificationAction.getResultList().notifyListeners(SWT.MouseDoubleClick, new Event());

		String expected = "";
		for (String line : results())
			if (!line.equals(CreateVerificationAction.SEPERATOR))
				expected += line + "\n";
		assertTrue(expected.contains("formula: A[] not deadlock\n"), expected);
		assertEquals(expected, ((Text) shell("Check Result").getChildren()[0]).getText());
	}

	@Test
	void aCommentTypedForAnInsertedPropertyIsSaved() throws Exception {
		Shell window = openWindow();
		select(2);
		// The comment typed for the inserted row is saved in its own block, ahead of the second
		// property.
		click(window, "Insert");
		CreateVerificationAction.getQueryFileEditor().setText("A[] x < 5");
		CreateVerificationAction.getCommentEditor().setText("bounded");
		click(window, "Save Properties");

		assertTrue(read(project.resolve("demo.mtl").toString())
				.endsWith("/*\nbounded\n*/\nA[] x < 5\n\n/*\nsecond\n*/\nE<> P.done\n\n"));
	}

	@Test
	void checkAfterRemoveUsesTheRowShownSelected() {
		Shell window = openWindow();
		select(2);
		click(window, "Remove");
		click(window, "Check");

		assertTrue(results().contains("formula: A[] not deadlock"), results().toString());
	}
}
