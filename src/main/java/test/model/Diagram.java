package test.model;

/**
 * The model of an opened diagram file. DiagramEditor shows it through DiagramPart, and
 * CreateVerificationAction is enabled only when the selected part's model is a Diagram.
 */
public class Diagram {
}
