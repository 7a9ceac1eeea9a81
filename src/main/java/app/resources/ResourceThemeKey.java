/*
 * Pairs Resources with a Theme as a value key. Two keys are equal when their Resources are equal
 * and their themes are equal or both null, and hashCode combines the same two fields. resources
 * must not be null for equals.
 */
package app.resources;

import android.content.res.Resources;

import java.util.Objects;

public final class ResourceThemeKey {
	public final Resources resources;
	public final Resources.Theme theme;

	public ResourceThemeKey(Resources resources, Resources.Theme theme) {
		this.resources = resources;
		this.theme = theme;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this != obj) {
			if (obj != null) {
				if (ResourceThemeKey.class == obj.getClass()) {
					ResourceThemeKey obj2 = (ResourceThemeKey) obj;
					if (this.resources.equals(obj2.resources) && Objects.equals(this.theme, obj2.theme)) {
						return true;
					}
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		return Objects.hash(new Object[]{this.resources, this.theme});
	}
}
