/*
 * Source of the game's key-value parameters, which are merged into event report requests.
 */
package com.obmenia.reporter;

import java.util.HashMap;

public interface IGameParam {
    HashMap<String, String> getGameParams();
}
