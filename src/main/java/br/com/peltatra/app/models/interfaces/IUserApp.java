/*
 * Empty interface; implementing it, as User does, adds no methods.
 */
package br.com.peltatra.app.models.interfaces;

public interface IUserApp {}
