package cn.briritia.mobile.culture.interfaces;

import android.transition.Transition;

/**
 * Transition listener whose callbacks do nothing, so a caller overrides only the one it needs
 * (the framework's TransitionListenerAdapter needs API 26).
 */
public class CustomTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
