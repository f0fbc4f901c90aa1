/*
 * Wraps a Diagram as a GEF edit part whose figure is a freeform layer with a freeform layout, so
 * the layer can grow in any direction; it installs no edit policies.
 */
package test.part;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

import test.model.Diagram;

/**
 * The edit part of a Diagram, drawn as a plain freeform layer.
 */
public class DiagramPart extends AbstractGraphicalEditPart {

	public DiagramPart(Diagram diagram) {
		setModel(diagram);
	}

	protected IFigure createFigure() {
		FreeformLayer layer = new FreeformLayer();
		layer.setLayoutManager(new FreeformLayout());
		return layer;
	}

	protected void createEditPolicies() {
	}
}
