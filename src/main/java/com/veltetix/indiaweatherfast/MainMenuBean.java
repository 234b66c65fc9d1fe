/*
 * Holds one menu row as three strings (row id, name and image path), with public fields and
 * getters.
 */
package com.veltetix.indiaweatherfast;

public class MainMenuBean {

    public String row_id;
    public String name;
    public String path;

    public String getRow_id() {
        return row_id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
