package ixdevia.dsnetwork;

/**
 * Hears the decoded text of a server answer before it becomes a ResponseEntity.
 */
public interface ResponseHandler {
    void handle(String responseString);
}
