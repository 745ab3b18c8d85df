/*
 * Draws a small circular download indicator whose look is picked by one status value: either a
 * scaled bitmap or a ring built from circle, arc, line and text calls on one shared Paint. The
 * status starts from the lp_Status XML attribute and later comes from setStatus, which redraws the
 * view. The view spins endlessly only in INIT, and every other status stops the spin. setProgress
 * changes the arc and percentage only while the status is PROGRESSING or PAUSE. Each draw method
 * resets the Paint colour, style and width it needs, because the previous method's settings stay
 * on it.
 */
package cn.sylatec.medtime.video.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.Style
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import cn.sylatec.medtime.video.R

/**
 * 下载进度
 */
class LoadProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

  /**
   * Status values for mCurrentStatus; any other stored value makes onDraw draw nothing at all.
   */
  companion object {
    /**
     * 正常一：未缓存
     */
    val NORMAL_1: Int = 1
    /**
     * 正常二：已下载
     */
    val NORMAL_2: Int = 2
    /**
     * 初始化状态
     */
    val INIT: Int = 3
    /**
     * 缓存中
     */
    val PROGRESSING: Int = 4
    /**
     * 中断缓存
     */
    val PAUSE: Int = 5
    /**
     * 等待缓存
     */
    val WAIT: Int = 6
    /**
     * 完成缓存
     */
    val COMPLETE = 7
  }

  private var mCurrentStatus = NORMAL_1
  /**
   * Divisor for both the arc sweep and the percentage text; the XML default is 100.
   */
  private var mMax = 100
  /**
   * 画笔宽度（像素）
   */
  private val paintWidth = 2
  /**
   * 默认图片大小
   */
  private val defaultSize = 64

  /**
   * Shared by every draw method, so each one sets its own colour, style and stroke width before
   * drawing.
   */
  private val mPaint: Paint
  /**
   * 进度
   */
  private var mProgress = 0
  /**
   * Ring colour, while downloadColor is the progress arc colour; both fall back to theme colour
   * resources when the XML gives none.
   */
  private var defaultColor = 0
  private var downloadColor = 0

  /**
   * Spins the whole view about its centre once every 1500 ms, without end and at constant speed,
   * so the white point drawn by drawInit travels round the ring.
   */
  private val mAnimation: Animation

  init {
    // Attributes are read inside try so that recycle in finally runs even if a read throws.
    val arr = context.theme.obtainStyledAttributes(attrs, R.styleable.LoadProgress, 0, 0)
    try {
      mMax = arr.getInteger(R.styleable.LoadProgress_lp_Max, 100)
      mProgress = arr.getInteger(R.styleable.LoadProgress_lp_Progress, 0)
      defaultColor = arr.getColor(R.styleable.LoadProgress_lp_DefaultColor, ContextCompat.getColor(context, R.color.medtime_text_not_enabled))
      downloadColor = arr.getColor(R.styleable.LoadProgress_lp_DownloadColor, ContextCompat.getColor(context, R.color.medtime_primary))
      mCurrentStatus = arr.getInt(R.styleable.LoadProgress_lp_Status, NORMAL_1)
    } finally {
      arr.recycle()
    }
    mAnimation = RotateAnimation(0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f)
    mAnimation.duration = 1500
    mAnimation.repeatMode = Animation.RESTART
    mAnimation.repeatCount = Animation.INFINITE
    mAnimation.interpolator = LinearInterpolator()

    mPaint = Paint()
    mPaint.isAntiAlias = true
    // A view inflated with status INIT must start spinning here, because a later setStatus(INIT)
    // would return early on the unchanged status.
    if (mCurrentStatus == INIT) {
      startAnimation(mAnimation)
    }

  }

  /**
   * Each AT_MOST side is set to defaultSize, 64 pixels, and the other side to its spec size; with
   * no AT_MOST side the size from super.onMeasure stands.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    val widthMode: Int = View.MeasureSpec.getMode(widthMeasureSpec)
    val widthSize: Int = View.MeasureSpec.getSize(widthMeasureSpec)
    val heightMode: Int = View.MeasureSpec.getMode(heightMeasureSpec)
    val heightSize: Int = View.MeasureSpec.getSize(heightMeasureSpec)
    if (widthMode == View.MeasureSpec.AT_MOST && heightMode == View.MeasureSpec.AT_MOST) {
      setMeasuredDimension(defaultSize, defaultSize)
    } else if (widthMode == View.MeasureSpec.AT_MOST) {
      setMeasuredDimension(defaultSize, heightSize)
    } else if (heightMode == View.MeasureSpec.AT_MOST) {
      setMeasuredDimension(widthSize, defaultSize)
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    if (mCurrentStatus == NORMAL_1) {
      drawNormal1(canvas)
    } else if (mCurrentStatus == NORMAL_2) {
      drawNormal2(canvas)
    } else if (mCurrentStatus == INIT) {
      drawInit(canvas)
    } else if (mCurrentStatus == PROGRESSING) {
      drawProgress(canvas)
    } else if (mCurrentStatus == PAUSE) {
      drawPause(canvas)
    } else if (mCurrentStatus == WAIT) {
      drawWait(canvas)
    } else if (mCurrentStatus == COMPLETE) {
      drawDelete(canvas)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
  }

  /**
   * Not-cached icon: the bitmap is stretched to the content area w by h and placed at the top-left
   * padding corner.
   */
  private fun drawNormal1(canvas: Canvas) {
    val bitmap = BitmapFactory.decodeResource(resources, R.drawable.download_gray)
    canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, w, h, true), paddingLeft.toFloat(), paddingTop.toFloat(), null)
  }

  private fun drawNormal2(canvas: Canvas) {
    val bitmap = BitmapFactory.decodeResource(resources, R.drawable.download_icon)
    canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, w, h, true), paddingLeft.toFloat(), paddingTop.toFloat(), null)
  }

  /**
   * 初始状态
   */
  private fun drawInit(canvas: Canvas) {
    // Ring plus one white point at its top, (cx, cy - cr), drawn at three times the stroke width.
    val cx = circleX
    val cy = circleY
    val cr = circleR
    mPaint.color = defaultColor
    mPaint.style = Style.STROKE
    mPaint.strokeWidth = paintWidth.toFloat()
    canvas.drawCircle(cx.toFloat(), cy.toFloat(), cr.toFloat(), mPaint)
    mPaint.color = Color.WHITE
    mPaint.strokeWidth = (3 * paintWidth).toFloat()
    canvas.drawPoint(cx.toFloat(), cy - cr.toFloat(), mPaint)
  }

  /*
   * 进度条
   */
  private fun drawProgress(canvas: Canvas) {
    val cx = circleX
    val cy = circleY
    val cr = circleR
    mPaint.color = defaultColor
    mPaint.style = Style.STROKE
    mPaint.strokeWidth = paintWidth.toFloat()
    canvas.drawCircle(cx.toFloat(), cy.toFloat(), cr.toFloat(), mPaint)

    mPaint.color = downloadColor
    mPaint.strokeWidth = paintWidth.toFloat()
    // Arc starts at 12 o'clock (-90°) and runs clockwise with integer maths: mProgress 30 and mMax
    // 200 give 30*360/200 = 54°, and the text below gives 3000/200 = 15%.
    canvas.drawArc(RectF(cx - cr.toFloat(), cy - cr.toFloat(),
        cx + cr.toFloat(), cy + cr.toFloat()), -90f,
        (mProgress * 360 / mMax).toFloat(), false, mPaint)

    mPaint.textSize = 20f
    mPaint.strokeWidth = 1f
    // FILL gives solid text; drawPause and drawWait set STROKE again before their rings.
    mPaint.style = Style.FILL
    val bounds = Rect()
    mPaint.typeface = Typeface.DEFAULT
    val percentText = ((mProgress * 100) / mMax).toString() + "%"
    mPaint.getTextBounds(percentText, 0, percentText.length, bounds)
    // Centres the label: x moves left by half the text width and the baseline moves down by half
    // its height.
    canvas.drawText(percentText, (cx - bounds.width() / 2).toFloat(), (cy + bounds.height() / 2).toFloat(), mPaint)
  }

  /**
   * 暂停
   */
  private fun drawPause(canvas: Canvas) {
    val cx = circleX
    val cy = circleY
    val cr = circleR
    // 画出外圈
    mPaint.color = defaultColor
    mPaint.style = Style.STROKE
    mPaint.strokeWidth = paintWidth.toFloat()
    canvas.drawCircle(cx.toFloat(), cy.toFloat(), cr.toFloat(), mPaint)

    mPaint.strokeWidth = paintWidth.toFloat()
    // Two vertical pause bars in defaultColor at cx - cr/4 and cx + cr/4, each from cy - cr/3 to
    // cy + cr/3; with cr = 30 they sit 7 pixels either side of centre and are 20 pixels long.
    val pts = floatArrayOf((cx - cr / 4).toFloat(), (cy - cr / 3).toFloat(), (cx - cr / 4).toFloat(), (cy + cr / 3).toFloat(), (cx + cr / 4).toFloat(), (cy - cr / 3).toFloat(), (cx + cr / 4).toFloat(), (cy + cr / 3).toFloat())
    canvas.drawLines(pts, mPaint)

    // Shows the progress reached so far with the same sweep sum as drawProgress, but without the
    // percentage text.
    mPaint.color = downloadColor
    mPaint.strokeWidth = paintWidth.toFloat()
    canvas.drawArc(RectF(cx - cr.toFloat(), cy - cr.toFloat(),
        cx + cr.toFloat(), cy + cr.toFloat()), -90f,
        (mProgress * 360 / mMax).toFloat(), false, mPaint)
  }

  /*
   * 等待
   */
  private fun drawWait(canvas: Canvas) {
    val cx = circleX
    val cy = circleY
    val cr = circleR
    mPaint.color = defaultColor
    mPaint.style = Style.STROKE
    mPaint.strokeWidth = paintWidth.toFloat()
    canvas.drawCircle(cx.toFloat(), cy.toFloat(), cr.toFloat(), mPaint)

    // Clock hands from the centre, one up and one to the right, each 2/3 of the radius long (20
    // pixels when cr is 30).
    val pts = floatArrayOf(cx.toFloat(), cy.toFloat(), cx.toFloat(),
        (cy - cr * 2 / 3).toFloat(),
        cx.toFloat(), cy.toFloat(), (cx + cr * 2 / 3).toFloat(), cy.toFloat())
    canvas.drawLines(pts, mPaint)
    canvas.drawPoint(cx.toFloat(), cy.toFloat(), mPaint)
  }

  /** * 删除按钮*/
  private fun drawDelete(canvas: Canvas) {
    val bitmap = BitmapFactory.decodeResource(resources, R.drawable.delete_icon)
    canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, w, h, true), paddingLeft.toFloat(), paddingTop.toFloat(), null)
  }

  /**
   * Content height inside the padding, with w as the matching width; both feed the bitmap scaling
   * and the circle geometry.
   */
  private val h: Int
    get() = height - (paddingTop + paddingBottom)

  private val w: Int
    get() = width - (paddingLeft + paddingRight)

  private val circleX: Int
    get() = paddingLeft + w / 2

  private val circleY: Int
    get() = paddingTop + h / 2

  /**
   * Half the shorter content side minus paintWidth keeps the stroke inside the content area; a 64
   * by 64 view with no padding gives 32 - 2 = 30.
   */
  private val circleR: Int
    get() = Math.min(w, h) / 2 - paintWidth

  /**
   * Values are ignored in every other status, so set PROGRESSING or PAUSE first; the value is
   * stored as given.
   */
  fun setProgress(progress: Int) {
    if (mCurrentStatus == PROGRESSING || mCurrentStatus == PAUSE) {
      mProgress = progress
      invalidate()
    }
  }

  fun getStatus(): Int {
    return mCurrentStatus
  }

  /**
   * A repeated status does nothing, which keeps a running INIT spin from restarting; otherwise the
   * view redraws, starts the spin for INIT and clears any animation for the rest.
   */
  fun setStatus(status: Int) {
    if (status == mCurrentStatus) return
    mCurrentStatus = status
    invalidate()
    if (status == INIT) {
      startAnimation(mAnimation)
    } else {
      clearAnimation()
    }
  }

  /**
   * Only stores the new divisor; the next redraw, such as one from setProgress, uses it.
   */
  fun setMax(max: Int) {
    this@LoadProgress.mMax = max
  }
}
