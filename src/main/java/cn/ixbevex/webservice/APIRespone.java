/*
 * Outcome callbacks that APICallback calls: success with the whole body, error with a message, a
 * transport Throwable, and no-data for an empty "data" array.
 */
package cn.ixbevex.webservice;

public interface APIRespone {

    void onApiResponseSuccess( String data);
    void onApiResponseError( String message);
    void onApiResponseFailed( Throwable t);
    void onApiResponseNoData(String message);
}
