/*
 * Reuses PersonalityFragment and only sets the inherited taskmode to "1".
 */
package com.beltebex.privatebultler.main.fragment;

/**
 * 代办的主页面（附近第二页）：与个性化页同样的列表和行布局，taskmode 为 "1"
 */
public class AgencyFragment extends PersonalityFragment {

    public AgencyFragment() {
        taskmode = "1";
    }
}
