/*
 * Adds a by-name lookup to any match group collection, throwing UnsupportedOperationException when
 * the collection does not support named groups.
 */
package kotlin.text.a

import kotlin.SinceKotlin
import kotlin.text.MatchGroup
import kotlin.text.MatchGroupCollection
import kotlin.text.MatchNamedGroupCollection

@SinceKotlin("1.2")
public operator fun MatchGroupCollection.get(name: String): MatchGroup? =
        (this as? MatchNamedGroupCollection
                ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")).get(name)
