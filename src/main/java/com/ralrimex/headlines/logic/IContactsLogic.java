/*
 * Contract for loading profession names mapped to their job names.
 */
package com.ralrimex.headlines.logic;

import java.util.HashMap;
import java.util.LinkedList;

public interface IContactsLogic {
	
	HashMap<String, LinkedList<String>> getAllOccupationData();
}
