/*
 * Contract for authenticating with a StringProvider and returning a Result.
 */
import java.io.IOException;

public interface Authenticator
{
    Result authenticate(StringProvider stringprovider) throws IOException;

}
