/*
 * Adds pull-to-refresh to a vertical LinearLayout by scrolling it to reveal the header above the
 * subclass's view. onInterceptTouchEvent decides when to take a gesture from the child,
 * onTouchEvent turns the drag into a scroll through pullEvent, and state runs from reset through
 * pull and release to refreshing. While refreshing every touch passes through and the header stays
 * open until the caller calls onRefreshComplete. The header height starts as a 60dp guess and is
 * replaced by the measured height after the first layout.
 */
package com.example.handlershopping.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.handlershopping.R;

/**
 * 下拉刷新基类
 * 
 * A vertical layout with the pull_to_refresh_header above the refreshable view. The layout's top
 * padding is minus the header's height, so the header sits just above the visible area; pulling
 * scrolls the layout up to reveal it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Called once each time the user releases a pull past the header's height.
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * The header moves one pixel for every two dragged; e.g. a 240px drag scrolls 120px.
	 */
	private static final float FRICTION = 2.0f;
	// Used until the header has been laid out
	private static final int DEFAULT_HEADER_HEIGHT_DP = 60;

	/**
	 * The four values of state below.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * Changes only in pullEvent, setRefreshing and onRefreshComplete.
	 */
	private int state = STATE_RESET;
	/**
	 * Smallest downward move, in pixels, that counts as a drag.
	 */
	private int touchSlop;
	private float initialMotionX, initialMotionY;
	private boolean isBeingDragged = false;
	private boolean headerMeasured = false;
	private int headerHeight;

	private View headerLayout;
	private TextView headerText;
	private ProgressBar headerProgress;
	private ImageView headerImage;

	/**
	 * Made once in init by the subclass hook and never replaced.
	 */
	T refreshableView;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) headerLayout.findViewById(R.id.pull_to_refresh_text);
		headerProgress = (ProgressBar) headerLayout.findViewById(R.id.pull_to_refresh_progress);
		headerImage = (ImageView) headerLayout.findViewById(R.id.pull_to_refresh_image);
		addView(headerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Called from the constructor, before a subclass's own fields are initialised, so the
		// override must not rely on them.
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the refreshable view all the space left below the header.
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// e.g. 60dp at density 2.0 is 120px, and a top padding of -120 hides a header that tall.
		headerHeight = Math.round(DEFAULT_HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
		resetHeader();
	}

	/**
	 * Creates the view shown under the header, e.g. the ListView.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view is scrolled to its top, so a downward drag pulls the header.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * Hides the header again and resets its text; call when the refresh has finished.
	 */
	public final void onRefreshComplete() {
		// Scroll 0 puts the header back behind the negative padding.
		state = STATE_RESET;
		isBeingDragged = false;
		resetHeader();
		scrollTo(0, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 第一次布局后用头部的实际高度替换默认高度
		if (!headerMeasured && headerLayout.getHeight() > 0) {
			headerMeasured = true;
			if (headerLayout.getHeight() != headerHeight) {
				headerHeight = headerLayout.getHeight();
				// setPadding requests a new layout, so it is posted to run after this layout pass
				// rather than inside it.
				post(new Runnable() {
					@Override
					public void run() {
						setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
						// A refresh already under way is scrolled to the new height so the whole
						// header stays visible.
						if (state == STATE_REFRESHING) {
							scrollTo(0, -headerHeight);
						}
					}
				});
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing the child gets every touch and no new pull can start.
		if (state == STATE_REFRESHING) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Gesture over: clear the drag flag and leave the event to the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once a drag has begun, keep taking every move so onTouchEvent sees the rest of the
		// gesture.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				initialMotionX = event.getX();
				initialMotionY = event.getY();
				isBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfNeeded(event);
				break;
		}
		// Returning true takes the gesture from the child: the child gets ACTION_CANCEL and later
		// events go to onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when the refreshable view did not take the down event
				if (!isReadyForPull()) {
					return false;
				}
				initialMotionX = event.getX();
				initialMotionY = event.getY();
				isBeingDragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				// When this layout took the down event itself, the drag is detected here instead
				// of in onInterceptTouchEvent.
				if (!isBeingDragged) {
					startDragIfNeeded(event);
				}
				if (isBeingDragged) {
					pullEvent(event.getY());
				}
				// Consumed even before the slop is crossed, so the gesture stays with this layout.
				return true;
			case MotionEvent.ACTION_UP:
				if (isBeingDragged) {
					isBeingDragged = false;
					// The release position sets the state tested on the next line.
					pullEvent(event.getY());
					// Released past the header height with a listener set: hold the header open
					// and notify; otherwise, with no listener too, snap back.
					if (state == STATE_RELEASE_TO_REFRESH && onRefreshListener != null) {
						setRefreshing();
						onRefreshListener.onRefresh();
					} else {
						onRefreshComplete();
					}
					return true;
				}
				return false;
			case MotionEvent.ACTION_CANCEL:
				if (isBeingDragged) {
					onRefreshComplete();
					return true;
				}
				return false;
		}
		return false;
	}

	private void startDragIfNeeded(MotionEvent event) {
		// A drag needs a downward move past the slop, more vertical than horizontal, with the
		// child at its top; e.g. slop 16, dy 20, dx 5 starts one, while dy 20, dx 30 does not.
		float dy = event.getY() - initialMotionY;
		float dx = Math.abs(event.getX() - initialMotionX);
		if (dy > touchSlop && dy > dx && isReadyForPull()) {
			isBeingDragged = true;
		}
	}

	/**
	 * Moves the header by half the drag distance and switches between the pull and release texts.
	 */
	private void pullEvent(float y) {
		// Upward moves clamp to 0; e.g. with a 120px header, a 250px drag gives pull 125, which
		// reaches the height and shows the release label.
		int pull = Math.round(Math.max(0, y - initialMotionY) / FRICTION);
		scrollTo(0, -pull);
		if (pull >= headerHeight) {
			// The text changes only when the state does, not on every move.
			if (state != STATE_RELEASE_TO_REFRESH) {
				state = STATE_RELEASE_TO_REFRESH;
				headerText.setText(R.string.pull_to_refresh_release_label);
			}
		} else if (state != STATE_PULL_TO_REFRESH) {
			state = STATE_PULL_TO_REFRESH;
			headerText.setText(R.string.pull_to_refresh_pull_label);
		}
	}

	private void setRefreshing() {
		state = STATE_REFRESHING;
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		// Scrolls by exactly the header height so the whole header shows while refreshing.
		scrollTo(0, -headerHeight);
	}

	private void resetHeader() {
		// Brings back the arrow image and hides the spinner that setRefreshing showed.
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}
}
