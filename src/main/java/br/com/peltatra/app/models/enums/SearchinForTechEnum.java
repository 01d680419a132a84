/*
 * Six outcome values, such as TECH_FOUND, for a technician search.
 */
package br.com.peltatra.app.models.enums;

public enum SearchinForTechEnum {
    ERROR,
    CANCELED,
    CONTINUE,
    TECH_FOUND,
    TECH_NOT_FOUND,
    REQUEST_FALSE
}
