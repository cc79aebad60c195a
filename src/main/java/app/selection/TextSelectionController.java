package app.selection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ScrollingView;

import model.SelectionPoint;
import model.SelectionState;
import app.util.ContextUtilsKt;

/**
 * Controller class for managing text selection in a TextView.
 */
public class TextSelectionController {

    private final int handleColor;
    private final int handlePadding;
    private final int highlightColor;

    private int contentWidth;
    private int contentHeight;

    private TextView textView;
    private Context context;
    private View container;

    private CursorPopup cursorPopup;

    private SelectionHandle startHandle;
    private SelectionHandle endHandle;

    private int touchPadding = 0;

    private Spannable spannable;
    private BackgroundColorSpan highlightSpan;
    private PointF touchPoint = new PointF();

    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    private ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    private SelectionState selection;
    private boolean scrolling;
    private boolean ready;
    private int[] windowLocation = new int[2];

    /**
     * 0 means no selection, 1 means neither end is visible or a scroll is in progress, 2 means
     * only the start is visible, 3 means only the end is visible, and 4 means both are visible.
     * The start handle and cursor popup show only in 2 and 4, and the end handle only in 3 and 4.
     */
    private int dragState = 0;
    private SelectionState savedSelection;

    private int scrollX;
    private int scrollY;

    private Runnable hideRunnable;

    /**
     * Builder class for creating instances of the TextSelectionController.
     */
    public static class Builder {
        private TextView textView;
        private View container;
        private int handleColor;
        private float handleSize;
        private int highlightColor;
        /**
         * This stays 0 unless set, which gives the handles no extra touch margin.
         */
        private float touchPadding;

        /**
         * Constructor for the Builder class.
         *
         * @param textView The TextView to which the text selection controller will be applied.
         */
        public Builder(TextView textView) {
            this.textView = textView;
            this.handleColor = Color.parseColor("#D81B60");
            this.handleSize = 5.0f;
            this.highlightColor = Color.parseColor("#00BFFF");
        }

        /**
         * Build method to create the TextSelectionController based on the provided configurations.
         *
         * @return TextSelectionController instance.
         */
        public TextSelectionController build() {
            return new TextSelectionController(this);
        }

        /**
         * Sets the touch padding for the text selection controller.
         *
         * @param padding The touch padding in dp.
         * @return Reference to the Builder instance.
         */
        public Builder setTouchPadding(float padding) {
            this.touchPadding = padding;
            return this;
        }

        /**
         * Sets the handle size for the text selection controller.
         *
         * @param size The handle size in dp.
         * @return Reference to the Builder instance.
         */
        public Builder setHandleSize(float size) {
            this.handleSize = size;
            return this;
        }

        /**
         * Sets the container view for the text selection controller.
         *
         * @param container The container view.
         * @return Reference to the Builder instance.
         */
        public Builder setContainer(View container) {
            this.container = container;
            return this;
        }
    }

    /**
     * Private constructor for the TextSelectionController.
     * Initializes the text selection controller with the provided configurations.
     * This constructor is called internally by the Builder class.
     *
     * @param builder The Builder instance containing the configuration for TextSelectionController.
     */
    private TextSelectionController(Builder builder) {
        // Initialize TextSelectionController with the configurations from the builder.
        this.textView = builder.textView;
        this.context = textView.getContext();
        // The container must be set on the builder, since measureContent measures it inside this
        // constructor.
        this.container = builder.container;
        this.handleColor = builder.handleColor;
        // handlePadding is the drawn circle's diameter, and touchPadding adds a margin on each
        // side.
        this.handlePadding = ContextUtilsKt.dpToPx(context, (int) builder.handleSize);
        this.touchPadding = ContextUtilsKt.dpToPx(context, (int) builder.touchPadding);
        this.highlightColor = builder.highlightColor;
        this.selection = new SelectionState();
        initialize();
    }

    /**
     * Initializes the TextSelectionController.
     * Measures the container view and sets up the necessary listeners.
     */
    private void initialize() {
        // Measure the container view and setup the required listeners
        measureContent();
        setupListeners();
    }

    /**
     * Measures the container view.
     * Assigns the measured width and height to the contentWidth and contentHeight variables respectively.
     * Marks the controller as ready and sets the text of the TextView to spannable.
     */
    private void measureContent() {
        // Create measure specs for container view measurement
        int widthSpec = View.MeasureSpec.makeMeasureSpec(536870912, View.MeasureSpec.AT_MOST);
        // A huge AT_MOST size lets the container take its natural size. MeasureSpec stores the
        // size in 30 bits, and this value, 1 << 29, fits.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(536870912, View.MeasureSpec.AT_MOST);

        // Measure the container view
        container.measure(widthSpec, heightSpec);

        // Assign the measured dimensions to the variables
        contentWidth = container.getMeasuredWidth();
        contentHeight = container.getMeasuredHeight();

        // Set the text of the TextView to spannable
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);

        // Mark the controller as ready after posting to the TextView
        textView.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
    }

    /**
     * Sets up the necessary listeners for the TextSelectionController.
     * This includes listeners for touch events, layout changes, scrolls, and draws.
     */
    private void setupListeners() {
        // Define a runnable that refreshes the selection once scrolling has stopped
        hideRunnable = new Runnable() {
            public void run() {
                // hideOnScroll sets state 1 only while a selection exists, so this re-lays out the
                // selection after a scroll and does nothing without one.
                if (dragState == 1) {
                    scrolling = false;
                    updateSelectionVisibility();
                }
            }
        };

        // Set a touch listener on the TextView to track the touch event coordinates
        textView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press position is kept, because onLongClick receives no coordinates.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                }
                // Returning false lets the view's own click and long-click handling still run.
                return false;
            }
        });

        // Assign a click listener to the TextView to clear the selection state
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearSelectionState();
            }
        });

        // Set a long click listener on the TextView to enable text selection
        textView.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                // Start the selection if controller is ready
                if (ready) {
                    // Adjust the touch point coordinates based on the paddings
                    final float textViewX = touchPoint.x - textView.getPaddingLeft();
                    final float textViewY = touchPoint.y - textView.getPaddingTop();

                    // Starts the text selection at the provided coordinates
                    scrolling = false;
                    startSelectionAt(textViewX, textViewY);
                }
                // Returning true consumes the long press, so no click follows to clear the new
                // selection.
                return true;
            }
        });

        // Set up the layout observer to calculate scroll offsets when the global layout changes
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Update scroll offsets
                updateScrollOffsets();

                // Get location of textView and adjust based on scroll offsets
                textView.getLocationOnScreen(windowLocation);
                // Adding the scroll offsets at layout time means that subtracting the current
                // offsets later tracks the view's screen position as it scrolls, without another
                // getLocationOnScreen call.
                windowLocation[0] = windowLocation[0] + scrollX;
                windowLocation[1] = windowLocation[1] + scrollY;
            }
        };

        // Add listener to calculate scroll offsets when the global layout changes
        textView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Set up the scroll listener
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Update scroll offsets
                updateScrollOffsets();

                // Handle scrolling
                if (!scrolling) {
                    scrolling = true;
                    hideOnScroll(); // Hide any visible popups
                }
            }
        };

        // Add the scroll listener to textView
        textView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);

        // Add a pre-draw listener to textView to handle scrolling and popup visibility
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (scrolling) {
                    // Each frame drawn during a scroll pushes the refresh back, so it runs 100 ms
                    // after the last scrolled frame.
                    postHideDelayed(100);
                }
                return true;
            }
        };

        textView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Clears the current text selection.
     */
    private void clearSelectionState() {
        // Handles are hidden but kept, and hideHandle also removes the highlight span.
        scrolling = false;
        dragState = 0;

        if (cursorPopup != null) cursorPopup.dismiss();
        if (startHandle != null) startHandle.hideHandle();
        if (endHandle != null) endHandle.hideHandle();

        selection.clear();
    }

    /**
     * Hides the text selection on scroll.
     */
    private void hideOnScroll() {
        // Popups are dismissed but the selection is kept. State 1 lets hideRunnable restore it
        // once scrolling stops.
        if (dragState != 0) dragState = 1;
        if (cursorPopup != null) cursorPopup.dismiss();
        if (startHandle != null) startHandle.dismissPopup();
        if (endHandle != null) endHandle.dismissPopup();
    }

    /**
     * A simple view that represents a handle for text selection.
     */
    private class SelectionHandle extends View {
        private boolean flipped;
        private boolean active;
        // 1 = start handle, 2 = end handle
        private int handleType;
        private PopupWindow popup;
        private Paint paint;
        private int touchSlop;

        private final PointF dragOffset = new PointF();

        public SelectionHandle(Context context, int type) {
            super(context);
            this.handleType = type;
            initPaint();
        }

        /**
         * Initializes the paint and popup window for the selection handle.
         */
        private void initPaint() {
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(handleColor);

            // Initialize the popup window
            popup = new PopupWindow();
            popup.setContentView(this);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setClippingEnabled(false);

            invalidate();
        }

        /**
         * Moves the handle in response to a drag event.
         *
         * @param dx The change in x-coordinate.
         * @param dy The change in y-coordinate.
         */
        private void moveHandle(float dx, float dy) {
            updateScrollOffsets();

            Layout layout = textView.getLayout();

            // Flags to indicate if we need to move the handle horizontally or vertically
            boolean horizontalMove = false;
            boolean verticalMove = false;

            // Offset variables to track the handle position changes
            int newOffset = 1;
            float offsetX = 0, newPositionX = 0;
            int newLine = 0;
            float offsetY = 0, newPositionY = 0;

            // Choose the appropriate selection point based on whether it's the start or end handle
            final SelectionPoint selectionPoint = handleType == 1 ?
                    selection.start : selection.end;
            // For a start handle selectionPoint is selection.start and otherPoint is
            // selection.end. For an end handle it is the reverse.
            final SelectionPoint otherPoint = handleType == 2 ?
                    selection.start : selection.end;

            // Calculate the new handle position based on the drag
            PointF pos = new PointF();
            // pos starts at the drag origin and is only copied into dragOffset when the matching
            // move passes its checks.
            pos.x = dragOffset.x;
            pos.y = dragOffset.y;

            // Get the boundaries of the text view
            int viewWidth = 0;
            int viewHeight = 0;

            // Without a parent both limits stay 0, so only a target exactly at the scroll edge
            // passes the bounds checks.
            if (textView.getParent() != null) {
                // Access the parent ViewGroup
                ViewGroup parent = (ViewGroup) textView.getParent();
                viewWidth = parent.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                viewHeight = parent.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();
            }

            if (dx < 0) {
                final int lineStart = layout.getLineStart(selectionPoint.line);
                final int currentOffset = selectionPoint.offset;

                // Keeping the offset above lineStart + 1 keeps newOffset - 1 on the current line,
                // so charAt never reads before it.
                if (currentOffset > lineStart + 1) {
                    newOffset = currentOffset - 1;
                    horizontalMove = true;
                    float w = textView.getPaint().
                            measureText("" + textView.getText().charAt(newOffset - 1));
                    offsetX = w;
                    newPositionX = selectionPoint.position.x - w;
                    pos.x = dragOffset.x - offsetX;
                }
            } else {
                final int lineEnd = layout.getLineEnd(selectionPoint.line);
                final int currentOffset = selectionPoint.offset;
                // currentOffset < lineEnd keeps charAt(currentOffset) inside the text.
                if (currentOffset < lineEnd) {
                    float w = textView.getPaint().measureText("" + textView.getText().charAt(currentOffset));
                    offsetX = w;
                    newPositionX = selectionPoint.position.x + w;
                    pos.x = dragOffset.x + offsetX;
                    horizontalMove = true;
                    newOffset = currentOffset + 1;
                }
            }

            // Check bounds to ensure the handle remains within the text view
            boolean insideHorizontalBounds = (newPositionX - scrollX >= 0) && (newPositionX - scrollX <= viewWidth);
            // The drag must cover more than the width of the crossed character before the handle
            // moves. dragOffset then advances by that width only, so leftover distance carries
            // into the next ACTION_MOVE. At most one character and one line are crossed per event.
            horizontalMove = horizontalMove && insideHorizontalBounds && Math.abs(dx) > offsetX;

            if (horizontalMove) {
                // Move the handle horizontally
                selectionPoint.offset = newOffset;
                selectionPoint.position.x = newPositionX;
                dragOffset.x = pos.x;
            }

            if (dy < 0) {
                if (selectionPoint.line > 0) {
                    // Move up to the previous line
                    newLine = selectionPoint.line - 1;
                    // Moving up uses the height of the line being left, and moving down uses the
                    // height of the line being entered.
                    offsetY = (layout.getLineBottom(selectionPoint.line) - layout.getLineTop(selectionPoint.line));
                    newPositionY = selectionPoint.position.y - offsetY;
                    pos.y = dragOffset.y - offsetY;
                    verticalMove = true;
                }
            } else {
                if (selectionPoint.line < layout.getLineCount() - 1) {
                    // Move down to the next line
                    newLine = selectionPoint.line + 1;
                    offsetY = (layout.getLineBottom(newLine) - layout.getLineTop(newLine));
                    newPositionY = selectionPoint.position.y + offsetY;
                    pos.y = dragOffset.y + offsetY;
                    verticalMove = true;
                }
            }

            // Check bounds to ensure the handle remains within the text view
            boolean insideVerticalBounds = dy < 0 ? (newPositionY - scrollY >= 0)
                    : (newPositionY - scrollY <= viewHeight);
            // Only the edge in the direction of travel is checked, so a handle already past the
            // top can still move down.
            verticalMove = verticalMove && insideVerticalBounds && Math.abs(dy) > offsetY;

            if (verticalMove) {
                selectionPoint.line = newLine;
                selectionPoint.position.y = newPositionY;
                dragOffset.y = pos.y;
                // getOffsetForHorizontal gives a zero-based index, and the start handle adds one
                // to match its one-based offsets. An offset outside 1 to length keeps the old
                // horizontal position.
                int offset = layout.getOffsetForHorizontal(newLine, selectionPoint.position.x);
                // Start handle offsets are shifted by one
                if (handleType == 1) {
                    offset++;
                }

                if (offset >= 1 && offset <= textView.length()) {
                    newPositionX = handleType == 1 ?
                            layout.getPrimaryHorizontal(offset - 1) :
                            layout.getPrimaryHorizontal(offset);

                    selectionPoint.offset = offset;
                    selectionPoint.position.x = newPositionX;
                    dragOffset.x = pos.x;
                }
            }

            if (horizontalMove || verticalMove) {
                boolean overlap = false;

                if (handleType == 1) {
                    if (selectionPoint.offset > otherPoint.offset) {
                        overlap = true;
                        // Because start offsets are one-based and end offsets exclusive, the same
                        // boundary is one larger as a start than as an end. When the start handle
                        // passes the end, the old end point becomes the new start and so gains
                        // one.
                        otherPoint.offset++;
                    }
                }

                if (handleType == 2) {
                    if (selectionPoint.offset < otherPoint.offset) {
                        overlap = true;
                        // Likewise, a start point that becomes the new end loses one.
                        otherPoint.offset--;
                    }
                }

                // Check if start and end handles are overlapping.
                if (overlap) {
                    // Start and end handles are overlapping, so we need to flip the handle type.
                    // Get references to the other selection handle.
                    final SelectionHandle flippedHandle = handleType == 1 ?
                            endHandle : startHandle;

                    // The points, the handle fields and both handleType values are swapped
                    // together, so the dragged handle keeps following the finger as the other end.
                    // Swapping only some of them would make a handle write to the wrong point.
                    final SelectionPoint tempPoint = selection.start; // Store the start point.
                    selection.start = selection.end; // Set start to the old end point.
                    selection.end = tempPoint; // Set end to the old start point.

                    // Flip the references of the start and end handles.
                    SelectionHandle temp = startHandle;
                    startHandle = endHandle;
                    endHandle = temp;

                    // Update the handle types for both handles.
                    handleType = handleType == 1 ? 2 : 1;

                    flippedHandle.handleType = flippedHandle.handleType == 1 ? 2 : 1;

                    // Update the popup positions for both handles.
                    updatePopupPosition();
                    invalidate();

                    flippedHandle.updatePopupPosition();
                    flippedHandle.invalidate();

                } else {
                    // Update the popup position for the current handle.
                    updatePopupPosition();
                    invalidate();
                }

                // Update the text selection based on the adjusted handle positions
                selectRange(selection.start.offset, selection.end.offset);
            }
        }

        /**
         * Updates the handle's popup window position.
         */
        private void updatePopupPosition() {
            int xPos = 0;
            int yPos = 0;

            Layout layout = textView.getLayout();

            // Only reposition once the text has been laid out.
            if (layout != null) {
                if (handleType == 1) {
                    int newOffset = selection.start.offset;
                    selection.start.position.x = layout.getPrimaryHorizontal(newOffset - 1);
                    xPos = (int) selection.start.position.x + computeWindowX() - scrollX;
                    yPos = (int) selection.start.position.y + computeWindowY() - scrollY;
                    // A handle is handlePadding + 2 * touchPadding wide, the size set in
                    // onMeasure. Within two handle widths of the left edge the start handle is
                    // drawn flipped and left unshifted. Otherwise it is shifted left by one width,
                    // so its pointed corner sits at the cursor. For handlePadding 10 and
                    // touchPadding 4 the handle is 18 px wide and flips within 36 px of the edge.
                    if (xPos <= (handlePadding + touchPadding * 2) * 2) {
                        flipped = true;
                    } else {
                        flipped = false;
                        xPos -= handlePadding + touchPadding * 2;
                    }
                } else if (handleType == 2) {
                    final int displayWidth = ContextUtilsKt.getScreenWidth(context);
                    int newOffset = selection.end.offset;
                    // At or past the line end, getPrimaryHorizontal would report the start of the
                    // next line, so the position set earlier (the line width) is kept.
                    if (newOffset < layout.getLineEnd(selection.end.line)) {
                        selection.end.position.x = layout.getPrimaryHorizontal(newOffset);
                    }
                    xPos = (int) selection.end.position.x + computeWindowX() - scrollX;
                    yPos = (int) selection.end.position.y + computeWindowY() - scrollY;
                    // Near the right screen edge the end handle flips and shifts left by one width
                    // so it stays on screen.
                    if (displayWidth - xPos <= (handlePadding + touchPadding * 2) * 2) {
                        flipped = true;
                        xPos -= handlePadding + touchPadding * 2;
                    } else flipped = false;
                }

                // Update the popup
                popup.update(xPos, yPos, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        /**
         * Hides the handle's popup window.
         */
        public void hideHandle() {
            flipped = false;
            active = false;
            if (popup != null) {
                if (popup.isShowing()) popup.dismiss();
            }
            // Removing the span here clears the highlight whenever a handle hides.
            spannable.removeSpan(highlightSpan);
            highlightSpan = null;
        }

        /**
         * Dismisses the handle's popup if showing.
         */
        public void dismissPopup() {
            if (popup != null && popup.isShowing()) popup.dismiss();
        }

        /**
         * Shows the handle's popup window at a given position.
         *
         * @param x The x-coordinate relative to the screen
         * @param y The y-coordinate relative to the screen
         */
        public void showAt(int x, int y) {
            popup.showAtLocation(textView, Gravity.NO_GRAVITY, x, y);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // handlePadding is an int, so handlePadding / 2 truncates; for 11 the radius is 5. The
            // circle is centred inside the touchPadding margin.
            final float canvasMidX = handlePadding / 2 + touchPadding;
            final float canvasMidY = handlePadding / 2 + touchPadding;
            final float handleRadius = handlePadding / 2;

            canvas.drawCircle(canvasMidX, canvasMidY, handleRadius, paint);

            // Each case fills one quarter of the circle's bounding square, which gives the handle
            // a square corner at the top-left or top-right. The unflipped start handle has its
            // corner at the top-right and the unflipped end handle at the top-left, matching how
            // they are shifted when shown. Flipping mirrors both.
            switch (handleType) {
                case 1:
                    if (flipped) {
                        float right = handleRadius;
                        float bottom = handleRadius;
                        canvas.drawRect(touchPadding, touchPadding, right + touchPadding, bottom +
                                touchPadding, paint);
                    } else {
                        float left = canvasMidX;
                        float right = canvasMidX + handleRadius;
                        float bottom = handleRadius + touchPadding;
                        canvas.drawRect(left, touchPadding, right, bottom, paint);
                    }

                    break;
                case 2:
                    if (flipped) {
                        float left = canvasMidX;
                        float right = canvasMidX + handleRadius;
                        float bottom = handleRadius + touchPadding;
                        canvas.drawRect(left, touchPadding, right, bottom, paint);
                    } else {
                        float right = handleRadius;
                        float bottom = handleRadius;
                        canvas.drawRect(touchPadding, touchPadding, right + touchPadding, bottom +
                                touchPadding, paint);
                    }
                    break;
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The view is square, and touchPadding widens the touch target on every side without
            // enlarging the drawn circle.
            setMeasuredDimension(handlePadding + (touchPadding * 2), handlePadding +
                    (touchPadding * 2));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            final int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the handle's popup moves while
                    // dragging, which would shift view-relative coordinates.
                    dragOffset.x = event.getRawX();
                    dragOffset.y = event.getRawY();
                    if (cursorPopup != null) cursorPopup.dismiss();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Create a new CursorPopup if it doesn't exist
                    if (cursorPopup == null) cursorPopup = new CursorPopup();
                    cursorPopup.showAtCursor(); // Show CursorPopup at the current cursor position
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float newX = event.getRawX() - dragOffset.x;
                    final float newY = event.getRawY() - dragOffset.y;
                    moveHandle(newX, newY);
                    break;
            }
            // Returning true keeps this view receiving the MOVE and UP events of the gesture.
            return true;
        }
    }

    /**
     * Class representing the cursor popup for the text view.
     */
    private class CursorPopup {
        private float shadowElevation;
        private PopupWindow popup;

        public CursorPopup() {
            shadowElevation = ContextUtilsKt.dpToPx(context, 2);
            popup = new PopupWindow();
            // The container becomes the popup's content at the size measured in measureContent.
            popup.setContentView(container);
            popup.setWidth(contentWidth);
            popup.setHeight(contentHeight);
            popup.setClippingEnabled(false);
            // Elevation is set on API level 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popup.setElevation(shadowElevation);
            }
        }

        /**
         * Hides the cursor popup if showing.
         */
        public void dismiss() {
            if (popup != null) {
                if (popup.isShowing()) popup.dismiss();
            }
        }

        /**
         * Shows the cursor popup at the current cursor position.
         */
        public void showAtCursor() {
            updateScrollOffsets();
            Layout layout = textView.getLayout();

            // Calculate the x-coordinate of the cursor
            int x = (int) (layout.getPrimaryHorizontal(selection.start.offset - 1) +
                    windowLocation[0] - scrollX);

            // Calculate the y-coordinate of the cursor
            int y = (int) (layout.getLineTop(selection.start.line) + windowLocation[1] -
                    contentHeight - (shadowElevation * 2) - scrollY);

            // y places the popup above the start line by its own height plus twice the elevation.
            // Both coordinates are then clamped so the popup and its shadow stay on screen. For
            // example, with a 1080 px screen, 300 px content and 4 px elevation, x is capped at
            // 772.
            if (x < 0) {
                x = 0;
            } else if (x > ContextUtilsKt.getScreenWidth(context) - contentWidth -
                    (shadowElevation * 2)) {
                x = (int) (ContextUtilsKt.getScreenWidth(context) - contentWidth -
                        (shadowElevation * 2));
            }

            if (y < 0) {
                y = 0;
            } else if (y > ContextUtilsKt.getScreenHeight(context) - contentHeight -
                    (shadowElevation * 2)) {
                y = (int) (ContextUtilsKt.getScreenHeight(context) - contentHeight -
                        (shadowElevation * 2));
            }

            // Show the cursor popup at the calculated position
            if (dragState == 3 || dragState == 1 || dragState == 0) return;
            // The popup appears only in states 2 and 4, where the start point is visible.
            popup.showAtLocation(textView, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * Checks if a given view is a scroll container.
     *
     * @param view The view to check.
     * @return {@code true} if the view is a scroll container; {@code false} otherwise.
     */
    private boolean isScrollContainer(Object view) {
        return view instanceof ScrollView || view instanceof ScrollingView || view instanceof
                AbsListView;
    }

    /**
     * Posts the hide runnable with a delay.
     *
     * @param delay Delay in milliseconds after which the hide runnable should run.
     */
    private void postHideDelayed(int delay) {
        // Removing first keeps at most one pending run, so repeated calls act as a debounce.
        textView.removeCallbacks(hideRunnable);
        if (delay <= 0) {
            hideRunnable.run();
        } else {
            textView.postDelayed(hideRunnable, delay);
        }
    }

    /**
     * Selects a range of text between the given start and end offsets.
     *
     * @param start Start offset.
     * @param end   End offset.
     */
    private void selectRange(int start, int end) {

        // Ensure that the endOffset is greater than the startOffset.
        if (start > end) {
            int temp = end;
            end = start;
            start = temp;
        }

        // Set the selection handle positions in response to the selection changes.
        updateSelectionLayout(start, end);

        // Cache the TextView's spannable text.
        if (spannable == null && textView.getText() instanceof Spannable) {
            // The text was made Spannable in measureContent, and this cache is filled once.
            spannable = (Spannable) textView.getText();
        }

        // Convert the one-based start offset to a span start, never below 0.
        int startOffset = 0;
        // Start offsets are one-based, so start.offset - 1 is the index of the first selected
        // character, while end offsets are exclusive. For start 3 and end 7 the span covers
        // indices 2 to 6.
        if (start >= 1) startOffset = start - 1;

        // Get the highlight span.
        if (highlightSpan == null) {
            // One span object is reused. Setting it again moves it to the new range instead of
            // adding a second highlight.
            highlightSpan = new BackgroundColorSpan(highlightColor);
        }

        // Extract the selected text and store it in selection.text
        String s = spannable.subSequence(startOffset, end).toString();
        // selection.text holds the same range that the highlight covers.
        selection.text = s;

        // Update the selection.
        spannable.setSpan(highlightSpan, startOffset, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Updates the layout of the selection.
     *
     * @param start Start offset.
     * @param end   End offset.
     */
    private void updateSelectionLayout(int start, int end) {
        // Get the layout object from the TextView for text layout calculations.
        Layout layout = textView.getLayout();

        // Check if the start offset is at the beginning of the text.
        if (start <= 1) {
            // If at the beginning, set the start point to the start of the first line.
            selection.start.offset = 1;
            // Any start at or before 1 is clamped to the first character, whose left edge is 0.
            selection.start.line = 0;
            selection.start.position.x = 0;
            selection.start.position.y = layout.getLineBottom(selection.start.line);
        } else {
            // Otherwise, calculate the start point based on the offset in the text.
            selection.start.offset = start;
            selection.start.line = layout.getLineForOffset(start);
            selection.start.position.x = layout.getPrimaryHorizontal(start - 1);
            // Positions use the line bottom, so the handles hang below the text.
            selection.start.position.y = layout.getLineBottom(selection.start.line);
        }

        // Check if the end offset is beyond the end of the text.
        if (end > textView.length()) {
            // If so, set the end point to the end of the text.
            selection.end.offset = textView.length();
            // An end beyond the text is clamped to the text length and the last line.
            selection.end.line = textView.getLineCount() - 1;
            selection.end.position.x = layout.getPrimaryHorizontal(textView.length());
            selection.end.position.y = layout.getLineBottom(selection.end.line);
        } else {
            // Otherwise, calculate the end point based on the offset in the text.
            selection.end.offset = end;
            // Because end is exclusive, its line is the line of the last selected character, end -
            // 1. At the line end getPrimaryHorizontal(end) would give the next line's start, so
            // the line width is used instead.
            selection.end.line = layout.getLineForOffset(end - 1);
            // Calculate the exact position of the end point.
            if (end < layout.getLineEnd(selection.end.line)) {
                selection.end.position.x = layout.getPrimaryHorizontal(end);
            } else {
                selection.end.position.x = layout.getLineWidth(selection.end.line);
            }
            selection.end.position.y = layout.getLineBottom(selection.end.line);
        }
    }

    /**
     * Updates the position of a selection handle.
     *
     * @param handle Selection handle to update.
     */
    private void updateHandlePosition(SelectionHandle handle) {
        updateScrollOffsets();
        switch (handle.handleType) {
            case 1:
                final int popupX = (int) selection.start.position.x + computeWindowX() - scrollX;
                final int popupY = (int) selection.start.position.y + computeWindowY() - scrollY;
                // The start handle hides in states 1 and 3, where the start point is off-screen.
                if (dragState == 1 || dragState == 3) {
                    handle.dismissPopup();
                    return;
                }
                // This uses the same flip rule as updatePopupPosition.
                if (popupX <= (handlePadding + touchPadding * 2) * 2) {
                    handle.flipped = true;
                    handle.showAt(popupX, popupY);
                } else {
                    handle.flipped = false;
                    handle.showAt(popupX - (handlePadding + touchPadding * 2), popupY);
                }
                break;
            case 2:
                final int displayWidth = ContextUtilsKt.getScreenWidth(context);
                final int posX = (int) selection.end.position.x + computeWindowX() - scrollX;
                final int posY = (int) selection.end.position.y + computeWindowY() - scrollY;
                // The end handle hides in states 1 and 2.
                if (dragState == 1 || dragState == 2) {
                    handle.dismissPopup();
                    return;
                }
                if (displayWidth - posX <= (handlePadding + touchPadding * 2) * 2) {
                    handle.flipped = true;
                    handle.showAt(posX - (handlePadding + touchPadding * 2), posY);
                } else {
                    handle.flipped = false;
                    handle.showAt(posX, posY);
                }
                break;
            default:
                handle.showAt(0, 0);
                break;
        }
    }

    /**
     * Computes the x-coordinate relative to the window.
     *
     * @return x-coordinate relative to the window.
     */
    private int computeWindowX() {
        // Layout positions are relative to the text area, so the padding is added. windowLocation
        // already includes the scroll offsets from the last layout.
        return windowLocation[0] + textView.getPaddingLeft();
    }

    /**
     * Computes the y-coordinate relative to the window.
     *
     * @return y-coordinate relative to the window.
     */
    private int computeWindowY() {
        return windowLocation[1] + textView.getPaddingTop();
    }

    /**
     * Updates the visibility of the selection.
     */
    private void updateSelectionVisibility() {
        // This requires a laid-out TextView whose parent is a ViewGroup.
        updateScrollOffsets();
        final Layout layout = textView.getLayout();
        final int start = selection.start.offset;
        final int startLine = selection.start.line;
        final int end = selection.end.offset;
        final int endLine = selection.end.line;
        final int lineEnd = layout.getLineEnd(endLine);

        // Update the start point's position based on the layout
        selection.start.position.x = layout.getPrimaryHorizontal(start - 1);
        selection.start.position.y = layout.getLineBottom(startLine);

        // Update the end point's position based on the layout
        if (end < lineEnd) {
            // As in updateSelectionLayout, the line width stands in for an end that sits at the
            // line break.
            selection.end.position.x = layout.getPrimaryHorizontal(end);
        } else {
            selection.end.position.x = layout.getLineWidth(endLine);
        }
        selection.end.position.y = layout.getLineBottom(endLine);

        // Calculate text view width and height for visibility checks
        final int textViewWidth = ((ViewGroup) textView.getParent()).getWidth()
                - textView.getPaddingLeft() - textView.getPaddingRight();
        final int textViewHeight = ((ViewGroup) textView.getParent()).getHeight()
                - textView.getPaddingTop() - textView.getPaddingBottom();

        // Convert absolute positions to coordinates relative to the parent's coordinate space
        int startX = (int) selection.start.position.x - scrollX;
        int startY = (int) selection.start.position.y - scrollY;
        int endX = (int) selection.end.position.x - scrollX;
        int endY = (int) selection.end.position.y - scrollY;

        // Check if start or end points are visible within the text view
        boolean startVisible = startX >= 0 && startX <= textViewWidth && startY >= 0 && startY <=
                textViewHeight;
        // Visibility is judged against the parent's size minus the TextView's padding, after
        // removing the scroll offsets.
        boolean endVisible = endX >= 0 && endX <= textViewWidth && endY >= 0 && endY <=
                textViewHeight;

        // Determine the drag state based on visibility
        if (startVisible && endVisible) {
            this.dragState = 4;  // Both start and end points are visible
        } else if (startVisible) {
            this.dragState = 2;  // Only start point is visible
        } else if (endVisible) {
            this.dragState = 3;  // Only end point is visible
        } else {
            this.dragState = 1;  // Neither point is visible
        }

        // Update visibility of cursor popup and handles
        if (cursorPopup != null) cursorPopup.showAtCursor();
        // dragState must be set before these calls, since each one reads it to decide whether to
        // show or hide.
        if (startHandle != null) updateHandlePosition(startHandle);
        if (endHandle != null) updateHandlePosition(endHandle);
    }

    /**
     * Starts the text selection at the specified coordinates.
     *
     * @param x The x-coordinate where the selection should start.
     * @param y The y-coordinate where the selection should start.
     */
    private void startSelectionAt(float x, float y) {
        // Clear any existing selection state.
        clearSelectionState();

        // Mark both ends of the selection as visible.
        dragState = 4;

        // Retrieve the layout of the TextView and calculate the position.
        final Layout layout = textView.getLayout();
        // x and y are in text-area coordinates. dragState was set to 4 just above because
        // updateHandlePosition and showAtCursor show nothing in state 0.
        final int line = layout.getLineForVertical((int) y);
        final int pos = layout.getOffsetForHorizontal(line, x);

        // Check if a valid position is identified (greater than 0) and perform the selection.
        if (pos > 0) {
            // Create and configure the start and end handles if they haven't been initialized.
            selectRange(pos, pos);
            // Handles are created once and reused, because clearSelectionState only hides them.
            // They are created after selectRange has cached spannable, which hideHandle needs to
            // remove the span.
            if (startHandle == null)
                startHandle = new SelectionHandle(context, 1);

            if (endHandle == null)
                endHandle = new SelectionHandle(context, 2);

            // Create a popup if it hasn't been initialized.
            if (cursorPopup == null)
                cursorPopup = new CursorPopup();

            // Position and show both handles.
            updateHandlePosition(startHandle);
            updateHandlePosition(endHandle);

            // Show the popup at the current cursor position.
            cursorPopup.showAtCursor();
        } else {
            dragState = 0;
        }
    }

    /**
     * Updates the scroll offsets for the TextView and its parent views.
     */
    private void updateScrollOffsets() {
        // offsetY sums the tops of the TextView and each ancestor up to and including the first
        // scroll container. scrollY includes that sum, so it cancels against windowLocation, which
        // had the same offsets added at layout.
        ViewParent view;
        ViewGroup parent;

        // Calculate the offset for the TextView's top relative to its parent
        int offsetY = textView.getTop();

        parent = (ViewGroup) textView.getParent();
        if (parent != null) {
            offsetY += parent.getTop();
        }

        // Traverse up the view hierarchy to calculate the total offsetY
        while (parent != null && !isScrollContainer(parent)) {
            view = parent.getParent();
            if (view instanceof ViewGroup) {
                parent = (ViewGroup) view;
                if (parent != null) {
                    offsetY += parent.getTop();
                }
            } else {
                parent = null;
            }
        }

        // If the found parent is a scrollable container and it's scrolled, use its scroll values
        if (parent != null && parent.getScrollY() != 0) {
            scrollX = parent.getScrollX();
            scrollY = parent.getScrollY() + offsetY;
        } else {
            // Otherwise, use the TextView's own scroll values
            scrollX = textView.getScrollX();
            scrollY = textView.getScrollY() + offsetY;
        }
    }

    /**
     * Saves the current selection for later use.
     */
    public void saveSelection() {
        // cursorPopup exists only after a selection has been started, so this must not be called
        // before one.
        cursorPopup.dismiss();
        // The selection is cloned before clearing, because clearSelectionState empties it in
        // place.
        savedSelection = selection.clone();
        clearSelectionState();
    }

    /**
     * Cleans up listeners and resources.
     */
    public void onDetach() {
        // Clear the text selection state and remove all handles and popups
        clearSelectionState();
        selection.clear();

        // Reset other fields and properties
        savedSelection = null;

        // Remove listeners
        if (scrollChangedListener != null) {
            // Listeners are removed before textView is set to null below. The controller cannot be
            // used after this call.
            textView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }

        if (preDrawListener != null) {
            textView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }

        if (windowFocusListener != null) {
            textView.getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
        }

        if (scrollChangedListener != null) {
            textView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }

        if (globalLayoutListener != null) {
            textView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }

        textView.setOnTouchListener(null);
        textView.setOnClickListener(null);
        textView.setOnLongClickListener(null);

        // Release references to handles and views
        startHandle = null;
        endHandle = null;
        cursorPopup = null;

        // Release references to context, views, and spannable text
        context = null;
        textView = null;
        spannable = null;
        container = null;
    }

    /**
     * Retrieves the selected text between the start and end points of the selection.
     * If the current selection is empty, it restores the saved selection if available.
     *
     * @return CharSequence representing the selected text.
     */
    public CharSequence getSelectedText() {
        // Initialize the selectionState reference to the current selection.
        SelectionState selectionState = selection;

        // Check if the current selection is empty.
        boolean selectIsEmpty = selection.isEmpty();

        // If the current selection is empty, restore the saved selection.
        if (selectIsEmpty) {
            // The saved selection is used once and then dropped.
            selectionState = savedSelection;
            savedSelection = null;
        }

        // Nothing selected and nothing saved, or no text selected yet: there is no text to give.
        if (selectionState == null || spannable == null) return "";

        // Calculate the start and end offsets for the selected text.
        int selectionStart = selectionState.start.offset - 1;
        // The offsets become zero-based indices. With start 3 and end 7 the result covers indices
        // 2 to 6, the same range the highlight covered.
        int selectionEnd = selectionState.end.offset - 1;

        if (selectionStart < 0) selectionStart = 0;
        if (selectionEnd < 0) selectionEnd = 0;

        // Remove the highlight span from the Spannable text.
        if (highlightSpan != null) spannable.removeSpan(highlightSpan);

        // Retrieve and return the selected text as a CharSequence.
        return spannable.subSequence(selectionStart, selectionEnd + 1);
    }
}
