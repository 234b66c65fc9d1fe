/*
 * ActiveAndroid row for one menu entry, holding a unique row_id, a tab name and an image path;
 * SplashActivity fills these rows from the server and HomeFragment reads them in row_id order.
 */
package com.veltetix.indiaweatherfast;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "MainMenuTable")
public class MainMenuTable extends Model implements Serializable {

    @Column(name = "row_id", unique = true)
    public String row_id;

    @Column(name = "name")
    public String name;

    @Column(name = "path")
    public String path;

    /**
     * ActiveAndroid needs the no-argument constructor to create rows loaded from the database.
     */
    public MainMenuTable() {

    }

    public MainMenuTable(String row_id, String name, String path) {
        this.row_id = row_id;
        this.name = name;
        this.path = path;
    }
}
