/*
 * One section of the terms has a fixed header and content, plus an expanded flag that callers
 * switch through setExpanded. getTermsAndConditions builds the four sections afresh on each call.
 */
package com.cyvidex.model;

import java.util.Arrays;
import java.util.List;

/**
 * One section of the terms and conditions, shown collapsed or expanded.
 */
public class Term {

    private final String header;
    private final String content;
    private boolean expanded;

    public Term(String header, String content) {
        this.header = header;
        this.content = content;
    }

    /**
     * Arrays.asList gives a fixed-size list, so elements can be replaced but add or remove throw
     * UnsupportedOperationException. Each call makes new Term objects, so every expanded flag
     * starts false.
     */
    public static List<Term> getTermsAndConditions() {
        return Arrays.asList(
                new Term("Your account", "You keep your sign-in details private and are responsible for what is done with your account."),
                new Term("Your profile", "Your name, city, country, sports and photo are shown to other members as your visibility settings allow."),
                new Term("Conduct", "Treat other members with respect. Members may block and report anyone who is rude, abusive or posts spam."),
                new Term("Market and tournaments", "Sellers and organisers are responsible for the items and events they publish and for honouring what they sell."));
    }

    public String getHeader() {
        return header;
    }

    public String getContent() {
        return content;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
