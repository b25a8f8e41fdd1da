/*
 * Empty abstract base type that NotificationHelper extends; it declares no members.
 */
package ads;

public abstract class AbstractNotifier {

}
