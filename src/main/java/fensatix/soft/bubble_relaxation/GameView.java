/*
 * Draws a staggered grid of bubble images that fills the view, and lets touches pop bubbles one at
 * a time with a sound and optional vibration. onStart loads images and sounds and sets wc to 0,
 * which makes the next onDraw rebuild the grid from the view size. bumped and fulled hold one flag
 * and one image index per cell, in row-major order j * wc + i. When the last bubble pops,
 * once-only mode returns to the main screen, while endless mode plays a final sound and refills
 * the grid.
 */
package fensatix.soft.bubble_relaxation;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

class GameView extends View implements View.OnTouchListener {
	
	private int bw, bh; // размер одного пузырька / ширина, высота
	private int wc, hc; // количество пузырьков по широте, высоте
	private int ytop, height, width; // смещение по высоте для 'шахматного' размещения,
							//полезная высота и ширина окна
	private int count_to_done; //количество пузырьков которые надо полопнуть
	private int offx, offy; // смещение по вертикали и горизонтали
	private Rect mRect = new Rect();
	private int mBackColour;
	private Bitmap mBackground = null;
	/**
	 * Sized 10000 because buildField caps both wc and hc at 100, so the index j * wc + i never
	 * exceeds 9999.
	 */
	private boolean bumped[] = new boolean[10000]; // флаги лопнутых пузырьков
	/**
	 * Holds an index into mFullBubble while a cell is unpopped and an index into mEmptyBubble
	 * after it pops.
	 */
	private int fulled[] = new int[10000]; // картинки 1 пузырька
	private ArrayList<Bitmap> mFullBubble = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> mEmptyBubble = new ArrayList<Bitmap>();
	private int mBumpSounds[] = new int[10];
	private int mBumpCount = 0;
	private SoundPool mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
	private Paint mPaint = new Paint();
	BubbleOptions mOptions = BubbleOptions.getOptions();
	Random mEmptyRandom = new Random(); 
	private Vibrator mVibrator;
	private int mVibroTime;
	
	public GameView(Context context) {
		super(context);
		setOnTouchListener(this);
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mVibroTime = getResources().getInteger(R.integer.vibro_time);
    }

	public void onStart(){
		loadImages();
		mBackColour = mOptions.getBackColour();
		mBackground = mOptions.getBackTexture();
		loadSounds();
		wc = 0;
	}
	
	private void loadImages(){
		AssetManager am = getContext().getAssets();
		wc = 0;
		mFullBubble.clear();
		mEmptyBubble.clear();
		int sizes[] = getResources().getIntArray(R.array.sizes);
    	// The saved size (0..2) picks a pixel size from the sizes resource. Every image that
    	// differs from this square is scaled to it.
    	bw = bh = sizes[mOptions.mSize];
    	
		// Loads up to five full images and stops at the first missing or unreadable asset, so the
		// list may be shorter or even empty.
		for (int i = 1; i < 6; i++){
			try {
				String so = String.format("full_%d_%d.png", 1, i);
				InputStream is = am.open(so);
				Bitmap tmp = BitmapFactory.decodeStream(is);
				is.close();
				if (bw != tmp.getWidth() || bh != tmp.getHeight()){
					tmp = Bitmap.createScaledBitmap(tmp, bw, bh, false);
				}
				mFullBubble.add(tmp);
			} catch (Exception e) {
				break;
			} 
		}
		// Likewise loads up to four empty images.
		for (int i = 1; i < 5; i++){
			try {
				String so = String.format("empty_%d.png", i);
				InputStream is = am.open(so);
				Bitmap tmp = BitmapFactory.decodeStream(is);
				is.close();
				if (bw != tmp.getWidth() || bh != tmp.getHeight()){
					tmp = Bitmap.createScaledBitmap(tmp, bw, bh, false);
				}
				mEmptyBubble.add(tmp);
			} catch (Exception e) {
				break;
			} 
		}
	}
	
	private void buildField(){
		// Half a bubble of height is held back, so odd columns, which are drawn ytop lower, still
		// fit inside the view.
		ytop = bh / 2;
		width = getWidth();
		height = getHeight() - ytop;
		wc = width / bw;
		hc = height / bh;

		if (wc > 100) wc = 100;
		if (hc > 100) hc = 100;

		// Leftover pixels are split evenly into margins. For example, width 500 and bw 60 give wc
		// 8 and offx (500 - 480) / 2 = 10.
		offx = (width - wc * bw) / 2;
		offy = (height - hc * bh) / 2;
		
		mRect.set(offx, offy, width - offx, height - offy);
		Random random = new Random();
		count_to_done = wc * hc;
		for (int i = 0; i < count_to_done; i++) {
			// With one full image or none, every cell uses index 0.
			fulled[i] = mFullBubble.size() > 1 ? random.nextInt(mFullBubble.size()) : 0;
    		bumped[i] = false;
    	}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A wc of 0 marks the grid as unbuilt. It is built here, when getWidth and getHeight
		// reflect the laid-out view.
		if (wc == 0) buildField();
		
		if (mBackground != null){
			canvas.drawBitmap(mBackground, 0, 0, mPaint);
		}else {
			canvas.drawColor(mBackColour);
		}
    	// Bubbles are drawn over the background only if both image lists loaded at least one
    	// image.
    	if (mFullBubble.size() == 0 || mEmptyBubble.size() == 0) return;
    	Bitmap bitmap;
		for (int i = 0; i < wc; i++){
			// Odd columns shift down by ytop, which gives the staggered layout that onTouch must
			// mirror.
			int off = (i % 2) * ytop;
			for (int j = 0; j < hc; j++){
				if (!bumped[j * wc + i]) {
					bitmap = mFullBubble.get(fulled[j * wc + i]);
				}else {
					bitmap = mEmptyBubble.get(fulled[j * wc + i]);
				}
				canvas.drawBitmap( bitmap, offx + i * bw, offy + j * bh + off, mPaint);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		int ix = -1;
		// Only the first finger down and later fingers going down count; moves and releases are
		// ignored.
		if (action == MotionEvent.ACTION_DOWN){
			ix = 0;
		}else if (action == MotionEvent.ACTION_POINTER_DOWN){
			ix = event.getActionIndex();
		}
		
		if (ix >= 0){
			int x = (int)event.getX(ix);
			int y = (int)event.getY(ix);
			int px = 0, py = 0, off = 0;
			// пробуем точку касания и небольшие сдвиги от неё
			int itoff[] = {0, 3, -3};
			boolean findOK = false;
			// The first offset that lands on an unpopped cell wins. For example, with bw 60, offx
			// 10 and x 135, px = 125 / 60 = 2, an even column with no shift. If every offset
			// misses or hits a popped cell, the touch is consumed with no effect.
			for (int it = 0; it < itoff.length; it++){
				// Offsets are checked before dividing: the division rounds -1..-bw+1 to 0, which
				// would let a touch left of or above the field pop the first column or row.
				px = x - itoff[it] - offx;
				if (px < 0) continue;
				px /= bw;
				off = (px % 2) * ytop;
				py = y - itoff[it] - offy - off;
				if (py < 0) continue;
				py /= bh;
				if (px >= 0 && px < wc &&
				    py >= 0 && py < hc)
				{
					if (!bumped[py * wc + px]){
						findOK = true; break;
					}
				}
			}
			if (!findOK) return true;
	    	playBump();
			count_to_done--;
			bumped[py * wc + px] = true;
			// The popped cell's full-image index is replaced by a random empty-image index.
			fulled[py * wc + px] = mEmptyRandom.nextInt(mEmptyBubble.size());
			// Only this cell's rectangle, including its column shift, is redrawn.
			invalidate(offx+px * bw, offy+off+py * bh, offx+(px + 1) * bw, offy+off+(py + 1) * bh);
			if (count_to_done == 0) doOnLastBubble();
		}
		return true;
	}
	
	private void doOnLastBubble() {
		
		if (mOptions.mGameMode == BubbleOptions.GameModes.gmOnceOnly) {
			MainActivity main = (MainActivity) getContext();
			main.setDisplayIndex(main.MAIN_VIEW);
		}else{ 
			// mBumpSounds[mBumpCount] holds the last sound from loadSounds. It is not counted in
			// mBumpCount, so playBump never picks it.
			mSoundPool.play(mBumpSounds[mBumpCount], 1.0f, 1, 1, 0, 1.0f);
			buildField();
			invalidate();
		}
	}

	private void playBump(){
		// Chooses uniformly among the counted bump sounds, so the extra sound stored at index
		// mBumpCount is never picked.
		int sound = mEmptyRandom.nextInt(mBumpCount);
		if (sound >= mBumpCount) sound = 0;
		sound = mBumpSounds[sound];
		mSoundPool.play(sound, 1.0f, 1.0f, 1, 0, 1.0f);
		if (mOptions.mVibration){
			mVibrator.vibrate(mVibroTime);
		}
	}

	public void loadSounds(){
		// Loads only while nothing is counted, so repeated onStart calls reuse the pool. The sound
		// set follows the size at first load: size 2 gets three big sounds, and the other sizes
		// get six.
		if (mBumpCount <= 0){
			if (mOptions.mSize == 2){
				mBumpSounds[mBumpCount] = mSoundPool.load(getContext(), R.raw.big_bump_1, 1);
				mBumpCount++;
				mBumpSounds[mBumpCount] = mSoundPool.load(getContext(), R.raw.big_bump_2, 1);
				mBumpCount++;
				mBumpSounds[mBumpCount] = mSoundPool.load(getContext(), R.raw.big_bump_3, 1);
				mBumpCount++;
			}else {
				mBumpSounds[mBumpCount] = mSoundPool.load(getContext(), R.raw.orig_bump_1, 1);
				mBumpCount++;
				mBumpSounds[mBumpCount] = mSoundPool.load(getContext(), R.raw.orig_bump_2, 1);
				mBumpCount++;
				mBumpSounds[mBumpCount] = mSoundPool.load(getContext(), R.raw.orig_bump_3, 1);
				mBumpCount++;
				mBumpSounds[mBumpCount] = mSoundPool.load(getContext(), R.raw.orig_bump_4, 1);
				mBumpCount++;
				mBumpSounds[mBumpCount] = mSoundPool.load(getContext(), R.raw.orig_bump_5, 1);
				mBumpCount++;
				mBumpSounds[mBumpCount] = mSoundPool.load(getContext(), R.raw.orig_bump_6, 1);
				mBumpCount++;
			}
			// This sound is stored at index mBumpCount without incrementing it, which keeps it
			// outside the range playBump draws from.
			mBumpSounds[mBumpCount] = mSoundPool.load(getContext(), R.raw.naduv, 1);
		}
	}
	
	public void freeSounds(){
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		// Resetting the count lets loadSounds fill the slots again from index 0.
		mBumpCount = 0;
	}
}
