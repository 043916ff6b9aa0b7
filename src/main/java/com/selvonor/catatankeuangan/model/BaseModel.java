/*
 * Flags shared by list models, marking an entry as a section, date or blinking row.
 */
package com.selvonor.catatankeuangan.model;

public class BaseModel {
    public Boolean isSection = false;
    public Boolean isDate = false;
    public Boolean isBlinking = false;
}
