/*
 * Screen that adds nothing of its own to HPCActivity.
 */
package br.com.peltatra.app.flow;

public class GadgetsActivity extends HPCActivity{}
