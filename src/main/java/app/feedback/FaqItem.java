/*
 * Holds one FAQ entry as integer resource ids plus a badge, an order value and optional argument
 * ids, along with mutable state and expanded flags. Every shorter constructor delegates to the
 * six-argument one and passes 0 for detail.
 */
package app.feedback;

public class FaqItem {
    private final int badge;
    private final int question;
    private final int answer;
    private final int detail;
    private final int order;
    /**
     * Resource ids passed as arguments when answer or detail text is built; null from the
     * constructors that do not take it.
     */
    private final int[] number;
    private int state = 0;
    private boolean expanded;

    public FaqItem(int badge, int question, int answer, int[] number) {
        this(badge, question, answer, 0, 0, number);
    }

    public FaqItem(int badge, int question, int answer, int[] number, int order) {
        this(badge, question, answer, 0, order, number);
    }

    public FaqItem(int badge, int question, int answer) {
        this(badge, question, answer, 0, 0, null);
    }

    public FaqItem(int badge, int question, int answer, int order) {
        this(badge, question, answer, 0, order, null);
    }

    /**
     * The order of arguments here is detail, order, number, while the five-argument form takes
     * number before order, so callers must match the form they use.
     */
    public FaqItem(int badge, int question, int answer, int detail, int order, int[] number) {
        this.badge = badge;
        this.question = question;
        this.answer = answer;
        this.detail = detail;
        this.order = order;
        this.number = number;
    }

    public int getOrder() {
        return order;
    }

    public int getDetail() {
        return detail;
    }

    public int getAnswer() {
        return answer;
    }

    public int[] getNumber() {
        return number;
    }

    public int getState() {
        return state;
    }

    public int getBadge() {
        return badge;
    }

    public int getQuestion() {
        return question;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setState(int state) {
        this.state = state;
    }
}
