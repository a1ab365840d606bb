/*
 * Callback a view implements to learn that a countdown has ended.
 */
package cn.briritia.mobile.culture.interfaces;

public interface ICountdownTimeView {

    void endCountdown( );

}
