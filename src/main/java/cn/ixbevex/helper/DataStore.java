/*
 * Process-wide singleton holding date, time, address and map coordinates in public mutable fields;
 * the strings start empty and latLng starts null.
 */
package cn.ixbevex.helper;

import com.baidu.mapapi.model.LatLng;

public class DataStore {
    private static DataStore instance = new DataStore();
    public String date="", time="", address = "";
    public LatLng latLng;
    private DataStore() {
    }
    public static DataStore shared(){
        return  instance;
    }

}
