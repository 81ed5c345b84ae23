/*
 * Emulates per-view alpha, pivot, rotation, scale and translation by installing a zero-duration
 * Animation on the view. On each draw, applyTransformation rebuilds the drawing matrix from the
 * stored fields. of() keeps one instance per view and reuses it only while it is still the view's
 * current animation. Each transform setter records the current on-screen bounds, changes its
 * field, then invalidates the parent over the union of old and new bounds, so both the vacated and
 * the newly covered areas repaint. The view is held weakly, and methods do nothing or return 0
 * once it has been collected.
 */
package com.cynoza.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
  /**
   * Keys are weak, and each value refers back to its view only through a WeakReference, so an
   * entry does not keep its view alive.
   */
  private static final WeakHashMap<View, ViewTransformAnimation> animations = new WeakHashMap<View, ViewTransformAnimation>();
  /**
   * Parses the string SDK field and compares it with the HONEYCOMB level, once at class load.
   */
  public static final boolean preHoneycomb = Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;

  public static ViewTransformAnimation of(View view) {
    ViewTransformAnimation ani = animations.get(view);
    // A cached instance is dropped if another animation has replaced it on the view; the
    // replacement starts from default values, so earlier transforms are not carried over.
    if (ani == null || ani != view.getAnimation()) {
      ani = new ViewTransformAnimation(view);
      animations.put(view, ani);
    }
    return ani;
  }

  private final WeakReference<View> view;
  
  private final Camera camera = new Camera();
  private float alpha = 1f;

  private float pivotX;
  private float pivotY;
  private float rotationX;
  private float rotationY;
  private float rotation;
  private float scaleX = 1f;
  private float scaleY = 1f;
  private float translationX;
  private float translationY;
  private boolean pivotSet;
    
  private final RectF bounds = new RectF();
  private final RectF tempBounds = new RectF();
  private final Matrix matrix = new Matrix();
  
  private ViewTransformAnimation(View view) {
    // Zero duration with fill-after keeps the transformation in effect after the animation has
    // run, so the stored values stay on screen.
    setDuration(0);
    setFillAfter(true);
    view.setAnimation(this);
    this.view = new WeakReference<View>(view);
  }
  
  /**
   * Without an explicit pivot the view centre is used. When any rotation is non-zero the camera
   * overwrites the matrix; scale and translation are then post-concatenated onto whatever the
   * matrix holds.
   */
  private void applyMatrix(Matrix matrix, View view) {
    final float width = view.getWidth();
    final float height = view.getHeight();
    final float pivotX = pivotSet ? this.pivotX : width / 2.0f;
    final float pivotY = pivotSet ? this.pivotY : height / 2.0f;
    final float rotationX = this.rotationX;
    final float rotationY = this.rotationY;
    final float rotation = this.rotation;
    if (rotationX != 0 || rotationY != 0 || rotation != 0) {
      final Camera camera = this.camera;
      camera.save();  
      camera.rotateX(rotationX);
      camera.rotateY(rotationY);
      camera.rotateZ(-rotation);
      camera.getMatrix(matrix);
      // Restoring the camera keeps its own state unrotated between calls, so each call starts from
      // the same base.
      camera.restore();
      // Moving the pivot to the origin before the rotation and back after makes the turn happen
      // around the pivot rather than the top-left corner.
      matrix.preTranslate(-pivotX, -pivotY);
      matrix.postTranslate(pivotX, pivotY);
    }
    final float sx = scaleX;
    final float sy = scaleY;
    if (sx != 1.0f || sy != 1.0f) {
      matrix.postScale(sx, sy);
      // Shifts back so the pivot stays fixed under scaling. For example, with width 100, pivot 50
      // and sx 2, the range 0..100 scales to 0..200, then shifts by -(50/100)*(200-100) = -50,
      // giving -50..150 centred on 50.
      matrix.postTranslate(-(pivotX / width) * ((sx * width) - width), -(pivotY / height) * ((sy * height) - height));
    }
    matrix.postTranslate(translationX, translationY);
  }
  
  private void computeBounds(RectF rect, View view) {
    rect.set(0, 0, view.getWidth(), view.getHeight());
    final Matrix matrix = this.matrix;
    // The shared matrix must be cleared first, because applyMatrix only post-concatenates when
    // nothing is rotated.
    matrix.reset();
    applyMatrix(matrix, view);
    matrix.mapRect(rect);
    // Offsetting by left and top puts the rect in the parent's coordinates, which the parent's
    // invalidate call expects.
    rect.offset(view.getLeft(), view.getTop());
    // Keeps left ≤ right and top ≤ bottom, so the later union and the outward rounding work on an
    // ordered rect.
    if (rect.right < rect.left) {
      final float f = rect.right;
      rect.right = rect.left;
      rect.left = f;
    }
    if (rect.bottom < rect.top) {
      final float f = rect.top;
      rect.top = rect.bottom;
      rect.bottom = f;
    }
  }
  
  /**
   * Must run before a field changes, so that bounds holds the area drawn with the old values.
   */
  private void saveBounds() {
    final View view = this.view.get();
    if(view != null) {
      computeBounds(bounds, view);
    }
  }
  
  private void invalidateUnion() {
    final View view = this.view.get();
    if(view != null) {
      if (view.getParent() != null) {
        final RectF rect = tempBounds;
        computeBounds(rect, view);
        // The union covers both old and new areas. Floor and ceil round outward, so 10.4..20.2
        // invalidates 10..21 and partly covered pixels also repaint.
        rect.union(bounds);
        ((View)view.getParent()).invalidate((int) Math.floor(rect.left), (int) Math.floor(rect.top), (int) Math.ceil(rect.right), (int) Math.ceil(rect.bottom));
      }
    }
  }
  
  public float getAlpha() {
    return alpha;
  }
  
  public void setAlpha(float alpha) {
    if (this.alpha != alpha) {
      this.alpha = alpha;
      final View view = this.view.get();
      if(view != null) {
        // Alpha does not move the drawn area, so invalidating the view itself is enough.
        view.invalidate();
      }
    }
  }
  
  /**
   * Ignores interpolatedTime and writes the current stored values each time it runs, so setter
   * changes appear at the next draw.
   */
  @Override
  protected void applyTransformation(float interpolatedTime, Transformation transformation) {
    final View view = this.view.get();
    if(view != null) {
      transformation.setAlpha(alpha);
      applyMatrix(transformation.getMatrix(), view);
    }
  }
  
  public float getRotation() {
    return rotation;
  }
  
  public void setPivotX(float pivotX) {
    // The first call always proceeds, even for an unchanged value, since it switches from the
    // centred default to an explicit pivot. From then on pivotY is also read from its field, which
    // starts at 0.
    if (!pivotSet || this.pivotX != pivotX) {
      saveBounds();
      pivotSet = true;
      this.pivotX = pivotX;
      invalidateUnion();
    }
  }

  public float getRotationX() {
    return rotationX;
  }

  public void setPivotY(float pivotY) {
    if (!pivotSet || this.pivotY != pivotY) {
      saveBounds();
      pivotSet = true;
      this.pivotY = pivotY;
      invalidateUnion();
    }
  }

  public float getRotationY() {
    return rotationY;
  }

  public void setRotation(float rotation) {
    if (this.rotation != rotation) {
      saveBounds();
      this.rotation = rotation;
      invalidateUnion();
    }
  }

  public float getScaleX() {
    return scaleX;
  }

  public void setRotationX(float rotationX) {
    if (this.rotationX != rotationX) {
      saveBounds();
      this.rotationX = rotationX;
      invalidateUnion();
    }
  }

  public float getScaleY() {
    return scaleY;
  }

  public void setRotationY(float rotationY) {
    if (this.rotationY != rotationY) {
      saveBounds();
      this.rotationY = rotationY;
      invalidateUnion();
    }
  }

  public float getTranslationX() {
    return translationX;
  }

  public void setScaleX(float scaleX) {
    if (this.scaleX != scaleX) {
      saveBounds();
      this.scaleX = scaleX;
      invalidateUnion();
    }
  }

  public float getTranslationY() {
    return translationY;
  }

  public void setScaleY(float scaleY) {
    if (this.scaleY != scaleY) {
      saveBounds();
      this.scaleY = scaleY;
      invalidateUnion();
    }
  }

  public float getX() {
    final View view = this.view.get();
    if(view == null) {
      return 0;
    } else {
      return view.getLeft() + translationX;
    }
  }

  public void setTranslationX(float translationX) {
    if (this.translationX != translationX) {
      saveBounds();
      this.translationX = translationX;
      invalidateUnion();
    }
  }

  public float getY() {
    final View view = this.view.get();
    if(view == null) {
      return 0;
    } else {
      return view.getTop() + translationY;
    }
  }

  public void setTranslationY(float translationY) {
    if (this.translationY != translationY) {
      saveBounds();
      this.translationY = translationY;
      invalidateUnion();
    }
  }

  /**
   * Inverse of getX: with left 30, setX(50) stores translationX 20.
   */
  public void setX(float x) {
    final View view = this.view.get();
    if(view != null) {
      setTranslationX(x - view.getLeft());
    }
  }

  public void setY(float y) {
    final View view = this.view.get();
    if(view != null) {
      setTranslationY(y - view.getTop());
    }
  }
}
