/*
 * Hosts a GEF viewer whose contents is a DiagramPart for one Diagram and whose context menu holds
 * a single Verification action. GraphicalEditor.init calls createActions, and createPartControl
 * later configures and then initializes the viewer. So the action exists before
 * configureGraphicalViewer wires it to the viewer's selection.
 */
package test.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.editparts.FreeformGraphicalRootEditPart;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.jface.action.IMenuManager;

import test.model.Diagram;
import test.part.DiagramPart;
import test.ui.actions.CreateVerificationAction;

/**
 * The GEF editor of the project's *.diagram files. Its context menu offers Verification.
 */
public class DiagramEditor extends GraphicalEditor {

	/**
	 * The same Diagram instance is handed to the action and to the DiagramPart.
	 */
	private Diagram diagram = new Diagram();
	private CreateVerificationAction verificationAction;

	public DiagramEditor() {
		setEditDomain(new DefaultEditDomain(this));
	}

	/**
	 * GEF 3.2 registers its default actions through a JFace class that current Eclipse no longer
	 * has, so the editor keeps its one action itself.
	 */
	protected void createActions() {
		verificationAction = new CreateVerificationAction(this, diagram);
		verificationAction.setText("Verification");
	}

	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		getGraphicalViewer().setRootEditPart(new FreeformGraphicalRootEditPart());
		verificationAction.setSelectionProvider(getGraphicalViewer());
		getGraphicalViewer().setContextMenu(new ContextMenuProvider(getGraphicalViewer()) {
			public void buildContextMenu(IMenuManager menu) {
				// Refreshed every time the menu is rebuilt, so its enabled state follows the
				// current selection.
				verificationAction.update();
				menu.add(verificationAction);
			}
		});
	}

	protected void initializeGraphicalViewer() {
		getGraphicalViewer().setContents(new DiagramPart(diagram));
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void dispose() {
		// The action is disposed before the editor's own teardown runs.
		verificationAction.dispose();
		super.dispose();
	}
}
