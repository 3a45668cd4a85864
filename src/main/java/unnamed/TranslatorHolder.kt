/*
 * Holds the list of Translator instances passed at construction and has no other behavior.
 */
package unnamed

class TranslatorHolder(val translators: List<Translator>)
