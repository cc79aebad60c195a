package model;

/**
 * The current text selection of TextSelectionController: its two ends and the selected text.
 */
public class SelectionState {
    public SelectionPoint start = new SelectionPoint();
    public SelectionPoint end = new SelectionPoint();
    public String text = "";

    public void clear() {
        start = new SelectionPoint();
        end = new SelectionPoint();
        text = "";
    }

    public boolean isEmpty() {
        return text == null || text.isEmpty();
    }

    @Override
    public SelectionState clone() {
        SelectionState s = new SelectionState();
        s.start = start.copy();
        s.end = end.copy();
        s.text = text;
        return s;
    }
}
