package br.com.peltatra.app.models.classes;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A frequently asked question; title and text are HTML.
 */
public class FAQ extends RealmObject {

    @PrimaryKey
    private long id;
    private String title;
    private String text;

    public FAQ() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
