package com.torbedor.iReader.PDF.ui;

/**
 * How a page's drawing ends: EndEdit keeps a changed drawing, Save keeps it, Discard drops what was
 * drawn since the drawing began.
 */
public class AnnotationAction {
    public enum AnnotationActionType {
        EndEdit, Save, Discard
    }

    public final AnnotationActionType type;

    public AnnotationAction(AnnotationActionType type) {
        this.type = type;
    }
}
