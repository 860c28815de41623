/*
 * Declares an empty Serializable class with no fields or methods of its own.
 */
package com.alvalix.fingerlife.ui.Identification.Follow;

import java.io.Serializable;

public class deleteNews implements Serializable {
}
