package model;

import android.graphics.PointF;

/**
 * One end of a text selection: the character offset, its line and where the handle sits.
 */
public class SelectionPoint {
    public int offset;
    public int line;
    public PointF position = new PointF();

    public SelectionPoint copy() {
        SelectionPoint p = new SelectionPoint();
        p.offset = offset;
        p.line = line;
        p.position = new PointF(position.x, position.y);
        return p;
    }
}
