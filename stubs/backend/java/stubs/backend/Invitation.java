// Stand-in for the Aktive app's backend server, used by tests and the start launcher.
package stubs.backend;

/** A connect invitation; once accepted it is the connection between the two members. */
public final class Invitation {
    public final int id;
    public final int fromId;
    public final int toId;
    public boolean accepted;
    public final long created = System.currentTimeMillis();

    public Invitation(int id, int fromId, int toId) {
        this.id = id;
        this.fromId = fromId;
        this.toId = toId;
    }

    public boolean involves(int a, int b) {
        return (fromId == a && toId == b) || (fromId == b && toId == a);
    }

    public int other(int memberId) {
        return fromId == memberId ? toId : fromId;
    }
}
