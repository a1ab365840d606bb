package cn.briritia.mobile.culture.interfaces;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing, so a caller overrides only the one it needs.
 */
public class CustomAnimatorListener extends AnimatorListenerAdapter {
}
