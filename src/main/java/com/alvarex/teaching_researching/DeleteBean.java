/*
 * Holds one returnvalue string; being Serializable, it can go into an Intent or Bundle.
 */
package com.alvarex.teaching_researching;

import java.io.Serializable;

public class DeleteBean implements Serializable {
    public String returnvalue;
}
