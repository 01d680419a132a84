/*
 * Receives any number of untyped values from a dialog in one call.
 */
package br.com.peltatra.app.models.classes.interfaces;

public interface ValuesFromDialogInterface
{
    public void objectsFromDialog(Object... objects);
}
