package jp.basicinc.gamefeat.android.sdk.controller;

/** Stand-in for the GameFeat ad SDK's controller: it loads no ads. */
public class GameFeatAppController {
}
