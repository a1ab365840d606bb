/*
 * Callback that receives the position of a clicked item.
 */
package cn.briritia.mobile.culture.interfaces;

public interface MyTouchClick {

    public void onclick(int position);
}
