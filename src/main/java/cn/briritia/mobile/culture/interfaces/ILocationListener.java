/*
 * Callback that receives a city name as a string.
 */
package cn.briritia.mobile.culture.interfaces;

public interface ILocationListener{
    void onCity(String city);
}
