package com.dalan.union.dl_base.interfaces;

/**
 * Stand-in for the union framework's listener of account events that the channel starts itself.
 */
public interface IAccountActionListener {
    void onAccountLogout();
}
