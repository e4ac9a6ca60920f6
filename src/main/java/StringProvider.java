/**
 * Declares four getters for title, subtitle, hint and label strings.
 */
public interface StringProvider {
    String getTitle();
    String getSubtitle();
    String getHint();
    String getLabel();
}
