package oracle.pgx.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.net.URI;

import oracle.pgx.config.LinkTemplate;

/**
 * Class that represents status of asynchronous future
 *
 */
public class AsyncStatus extends Self {

    /**
     * Progress of asynchronous command calculation
     */
    public enum Progress {
        SUCCEEDED,
        FAILED,
        PROCESSING,
        PENDING,
        ABORTED,
        PAUSED
    }

    /**
     * Context of the asynchronous future, used in its links
     */
    public enum Context {
        CONTROL,
        CORE;

        /**
         * Gives the lower-case name, "control" or "core", which goes into the future links.
         */
        @Override
        public String toString() {
            return this.name().toLowerCase();
        }
    }

    /**
     * Not serialized; the uuid travels as the id held by Self.
     */
    @JsonIgnore
    private final String futureUuid;

    private String progress;

    private boolean completed;

    private Integer intervalToPoll;

    @JsonIgnore
    private final Context context;

    /**
     * Empty constructor for serialization
     */
    public AsyncStatus() {
        // Leaves futureUuid and context null, so injectLinks must not be called on such an
        // instance.
        this.futureUuid = null;
        this.context = null;
    }

    /**
     * Creates the status of the given future and injects its links.
     *
     * @param futureUuid id of the future
     * @param context context of the future
     * @param baseUri base URI for the links
     */
    public AsyncStatus(String futureUuid, Context context, URI baseUri) {
        // futureUuid must not be null, since Self calls toString on it. Both fields are set before
        // injectLinks because it reads them.
        super(futureUuid);
        this.futureUuid = futureUuid;
        this.context = context;
        injectLinks(baseUri);
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }


    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public Integer getIntervalToPoll() {
        return intervalToPoll;
    }

    public void setIntervalToPoll(Integer intervalToPoll) {
        this.intervalToPoll = intervalToPoll;
    }

    /**
     * Replaces any existing links with self (GET status) and abort (DELETE cancel). Self then
     * appends a canonical copy of the self link.
     */
    @Override
    public void injectLinks(URI baseUri) {
        Link selfLink = new Link(
            LinkTemplate.FUTURE_STATUS.generateLink(baseUri, context.toString(), futureUuid),
            LinkRel.SELF,
            Link.Method.GET
        );
        Link abortLink = new Link(
            LinkTemplate.FUTURE_CANCEL.generateLink(baseUri, context.toString(), futureUuid),
            LinkRel.ABORT,
            Link.Method.DELETE
        );

        addLinks(selfLink, abortLink);
    }
}
