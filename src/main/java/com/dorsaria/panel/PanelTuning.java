package com.dorsaria.panel;

/**
 * Tuning numbers of the panel loaded last, in its design space; every LedPanelSkin.loadPanel
 * writes them.
 */
public class PanelTuning {
    public static int unitSize;
    public static int extent;
    public static int verticalOffset;
}
