package com.dalan.union.dl_base.interfaces;

/**
 * Stand-in for the union framework's real-name callback; the adapter only accepts it.
 */
public interface IRealNameCb {
}
