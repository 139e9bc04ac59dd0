/*
 * Collects the parts of one request before it is written out. The lists start empty, so callers
 * can append to them without null checks.
 */
package common;

import java.util.ArrayList;
import java.util.List;

import protocol.Parameter;

/**
 * One RouterOS API sentence: the command word, its attribute words, an optional tag, the
 * properties to return and the query words.
 */
public class Sentence {
    public String command;
    public List<Parameter> parameters = new ArrayList<>();
    public String tag;
    public List<String> propList = new ArrayList<>();
    public List<String> queries = new ArrayList<>();
}
