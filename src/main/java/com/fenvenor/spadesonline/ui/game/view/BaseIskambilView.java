/*
 * Base image view for one playing card: the constructor sizes the card from the game area, and
 * init then sets software layering and FIT_XY scaling, picks the face or back image and lets the
 * subclass build its layout params. Subclasses must call init after construction, because
 * setCardImage reads cardType and model, and initializeLayoutParams depends on the sizes set here.
 * cardType starts as WILL_DROP_CARD, so the face image is shown unless REVERSED_CARD is set before
 * setCardImage runs.
 */
package com.fenvenor.spadesonline.ui.game.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.model.IskambilModel;
import com.fenvenor.spadesonline.ui.game.BaseSpadesGame;
import com.fenvenor.spadesonline.util.ScreenUtils;

public abstract class BaseIskambilView extends AppCompatImageView{

	public static final float CARD_SCALE = 0.80f;
	public static final int SELECTED_CARD = -1;
	public static final int WILL_SELECTION_CARD = -2;
	public static final int WILL_DROP_CARD = 0;
	public static final int DROPPED_CARD = 1;
	public static final int REMOVED_CARD = 2;
	public static final int REVERSED_CARD = 3;

	/**
	 * Density-scaled pixel offsets are computed once at class load from App.metrics, so
	 * App.metrics must be ready before this class is first touched.
	 */
	protected static final int OFFSET_SMALL = (int) (5 * App.metrics.density);
	protected static final int OFFSET_MEDIUM = (int) (6 * App.metrics.density);
	protected static final int OFFSET_TINY = (int) (3 * App.metrics.density);
	public static final int TRANSITION_DURATION = 400;
	public static final int SCALE_DURATION = 400;
	public static final int ROTATE_DURATION = 200;
	public static final int SELECTION_ANIMATION_DURATION = 150;


	protected int gameWidth;
	protected int gameHeight;
	protected int seat;
	public int cardWidth;
	public int cardHeight;
	public int smallCardHeight;
	public int smallCardWidth;
	protected FrameLayout.LayoutParams cardLayoutParams;
	protected int halfCardWidth;
	protected boolean faceUp;
	protected int index;
	private Context context;
	protected BaseSpadesGame game;
	protected int cardState = WILL_DROP_CARD;
	protected int cardType = WILL_DROP_CARD;
	protected IskambilModel model;

	public BaseIskambilView(Context context, BaseSpadesGame game, IskambilModel model, int index, int seat, boolean faceUp) {
		super(context);
		this.context = context;
		this.game = game;
		this.seat = seat;
		this.model = model;
		this.index = index;
		this.faceUp = faceUp;
		gameWidth = game.getGameWidth();
		gameHeight = game.getGameHeight();

		// w is the share of the game width that seven cards side by side take up; on phones, wide
		// layouts (width above 1.8 times height) also drop to 0.75.
		float w;
		if (ScreenUtils.isLargeScreenTablet(context) || ScreenUtils.isXLargeScreenTablet(context)) {
			w = 0.75f;
		} else if (App.isSmallHeight) {
			w = (gameWidth > gameHeight * 1.8f) ? 0.75f : 0.8f;
		} else {
			w = (gameWidth > gameHeight * 1.8f) ? 0.75f : 0.87f;
		}

		// Example: gameWidth 1800 with w 0.87 gives 1566 / 7 = 223, cardHeight 334 (334.5
		// truncated) and halfCardWidth 111.
		cardWidth = (int) ((gameWidth * w) / 7);
		cardHeight = (int) (cardWidth * 1.5f);
		halfCardWidth = cardWidth / 2;

	}

	public abstract void initializeLayoutParams();

	public void clearWhiteAndBlackSaturation() {
		clearColorFilter();
	}

	public int getCardType() {
		return cardType;
	}

	public IskambilModel getIskambilModel() {
		return model;
	}

	public void init(Context context) {
		// Software layering is applied before the image is set, and the image is set before
		// initializeLayoutParams, so a subclass that starts moving the card there already has its
		// picture.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		setScaleType(ImageView.ScaleType.FIT_XY);
		setCardImage();
		initializeLayoutParams();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The filter clears no flags and adds FILTER_BITMAP_FLAG, so scaled card bitmaps are drawn
		// with bitmap filtering.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG));
		super.onDraw(canvas);
	}

	public void setCardImage() {
		if (cardType == REVERSED_CARD) {
			setImageResource(R.drawable.reverse_card_bg);
		} else {
			// Faces are stored four per rank, starting at rank 2, so the index is (number - 2) * 4
			// + type; e.g. number 5 and type 2 gives 14.
			int drawableIndex = (model.number - 2) * 4 + model.type;
			setImageResource(BaseSpadesGame.cardDrawables[drawableIndex]);
		}
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setWhiteAndBlackSaturation() {
		// Multiplying by light grey darkens every channel of the card image;
		// clearWhiteAndBlackSaturation removes any colour filter to undo it.
		setColorFilter(Color.parseColor("#FFBBBBBB"), PorterDuff.Mode.MULTIPLY);
	}

}
