package app.player.base;

import android.view.View;

import app.player.BasePlayer;
import app.player.base.window.PlayerContainerManager;

/**
 * A player that plays inside a view (a web page). The player hands itself to
 * PlayerContainerManager, which puts that view into the player container in front.
 */
public abstract class WebViewPlayer<V extends View> extends BasePlayer {

    public WebViewPlayer() {
        PlayerContainerManager.INSTANCE.setPlayer(this);
    }

    public abstract V getView();
}
