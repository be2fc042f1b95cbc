/*
 * Declares a test suite type that adds nothing to E2ETestSuite's inherited behaviour.
 */
package ch.e2e.test;

public class E2ETestLibrary extends E2ETestSuite  {

}
