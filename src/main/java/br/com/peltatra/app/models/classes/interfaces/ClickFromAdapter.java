/*
 * Receives edit and delete clicks for the list item at a position.
 */
package br.com.peltatra.app.models.classes.interfaces;

public interface ClickFromAdapter
{
    void editClicked(int position);
    void deleteClicked(int position);
}
