package rescue;

/** One line of a narration or talk script. */
class ScriptLine {
    String line = "";
}
