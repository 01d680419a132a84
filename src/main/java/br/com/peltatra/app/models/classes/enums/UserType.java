package br.com.peltatra.app.models.classes.enums;

public enum UserType {

    CLIENT
}
