/*
 * Android activity that adds nothing to Capacitor's BridgeActivity.
 */
package com.obmevex.beltefen;

import com.getcapacitor.BridgeActivity;

/**
 * Empty body, so all behavior comes from BridgeActivity.
 */
public class MainActivity extends BridgeActivity {}
