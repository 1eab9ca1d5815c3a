package unnamed;

/** Registry of custom (de)serialisers for a SOAP call; the app list registers none. */
public class MarshalRegistry {
}
